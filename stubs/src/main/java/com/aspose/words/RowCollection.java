// Sustituto (stubs/) de la librería de documentos Word: las filas (w:tr) de una tabla.
package com.aspose.words;

import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTbl;

public class RowCollection {
	private final CTTbl goTabla;

	RowCollection(CTTbl poTabla) {
		this.goTabla = poTabla;
	}

	public int getCount() {
		return goTabla.sizeOfTrArray();
	}

	public Node get(int pnFila) {
		return new Node(goTabla.getTrArray(pnFila));
	}

	//Un índice pasado la última fila agrega al final
	public void insert(int pnFila, Node poFila) {
		(pnFila < getCount() ? goTabla.insertNewTr(pnFila) : goTabla.addNewTr()).set(poFila.goXml);
	}
}
