// Sustituto (stubs/) de la librería de documentos Excel: las celdas de una hoja (Apache POI).
package com.aspose.cells;

import org.apache.poi.ss.usermodel.CellCopyPolicy;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellUtil;
import org.apache.poi.xssf.usermodel.XSSFRow;

public class Cells {
	private final Sheet goHoja;

	Cells(Sheet poHoja) {
		this.goHoja = poHoja;
	}

	//La primera celda, por filas, cuyo texto contiene lo buscado, o null
	public Cell find(String pcBuscar, Cell poDespues, FindOptions poOpciones) {
		for (org.apache.poi.ss.usermodel.Row loFila : goHoja) {
			for (org.apache.poi.ss.usermodel.Cell loCelda : loFila) {
				if (Cell.mxTexto(loCelda).contains(pcBuscar)) {
					return new Cell(loFila.getRowNum());
				}
			}
		}
		return null;
	}

	public RowCollection getRows() {
		return new RowCollection(goHoja);
	}

	//Baja las filas desde pnFila; las fórmulas que las nombran se corrigen
	public void insertRows(int pnFila, int pnCantidad) {
		if (pnFila <= goHoja.getLastRowNum()) {
			goHoja.shiftRows(pnFila, goHoja.getLastRowNum(), pnCantidad, true, false);
		}
	}

	//En un .xlsx las fórmulas copiadas se corren a la fila destino; en un .xls quedan tal cual
	public void copyRow(Cells poOrigen, int pnOrigen, int pnDestino) {
		org.apache.poi.ss.usermodel.Row loOrigen = poOrigen.goHoja.getRow(pnOrigen);
		if (loOrigen == null) {
			return;
		}
		org.apache.poi.ss.usermodel.Row loDestino = getRows().get(pnDestino).goFila;
		if (loDestino instanceof XSSFRow) {
			((XSSFRow) loDestino).copyRowFrom(loOrigen, new CellCopyPolicy());
			return;
		}
		loDestino.setHeight(loOrigen.getHeight());
		for (org.apache.poi.ss.usermodel.Cell loCelda : loOrigen) {
			CellUtil.copyCell(loCelda, loDestino.createCell(loCelda.getColumnIndex()), new CellCopyPolicy(), null);
		}
	}
}
