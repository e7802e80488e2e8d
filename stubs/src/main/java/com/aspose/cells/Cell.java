// Sustituto (stubs/) de la librería de documentos Excel: la posición de una celda.
package com.aspose.cells;

public class Cell {
	private final int gnFila;

	Cell(int pnFila) {
		this.gnFila = pnFila;
	}

	public int getRow() {
		return gnFila;
	}

	//El texto de una celda de texto; vacío para las demás
	static String mxTexto(org.apache.poi.ss.usermodel.Cell poCelda) {
		return poCelda != null && poCelda.getCellType() == org.apache.poi.ss.usermodel.CellType.STRING
				? poCelda.getStringCellValue() : "";
	}
}
