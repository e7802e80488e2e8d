// Sustituto (stubs/) de la librería de documentos Excel: opciones del PDF. Este sustituto siempre
// dibuja cada hoja en una sola página.
package com.aspose.cells;

public class PdfSaveOptions {
	private boolean gbUnaPaginaPorHoja;

	public void setOnePagePerSheet(boolean pbUnaPagina) {
		this.gbUnaPaginaPorHoja = pbUnaPagina;
	}
}
