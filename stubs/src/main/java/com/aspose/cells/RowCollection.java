// Sustituto (stubs/) de la librería de documentos Excel: las filas de una hoja (Apache POI).
package com.aspose.cells;

import org.apache.poi.ss.usermodel.Sheet;

public class RowCollection {
	private final Sheet goHoja;

	RowCollection(Sheet poHoja) {
		this.goHoja = poHoja;
	}

	//Una fila que no existe se crea
	public Row get(int pnFila) {
		org.apache.poi.ss.usermodel.Row loFila = goHoja.getRow(pnFila);
		return new Row(loFila != null ? loFila : goHoja.createRow(pnFila));
	}
}
