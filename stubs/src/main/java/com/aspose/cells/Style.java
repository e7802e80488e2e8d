// Sustituto (stubs/) de la librería de documentos Excel: el estilo de una fila (Apache POI).
package com.aspose.cells;

import org.apache.poi.ss.usermodel.CellStyle;

public class Style {
	final CellStyle goEstilo;

	Style(CellStyle poEstilo) {
		this.goEstilo = poEstilo;
	}
}
