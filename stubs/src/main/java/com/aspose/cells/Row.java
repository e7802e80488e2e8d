// Sustituto (stubs/) de la librería de documentos Excel: una fila de una hoja (Apache POI).
package com.aspose.cells;

public class Row {
	final org.apache.poi.ss.usermodel.Row goFila;

	Row(org.apache.poi.ss.usermodel.Row poFila) {
		this.goFila = poFila;
	}

	public Style getStyle() {
		return new Style(goFila.getRowStyle());
	}

	public void applyStyle(Style poEstilo, StyleFlag poMarcas) {
		if (poEstilo.goEstilo != null) {
			goFila.setRowStyle(poEstilo.goEstilo);
		}
	}
}
