// Sustituto (stubs/) de la librería de documentos Word: una tabla (w:tbl) del documento.
package com.aspose.words;

import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTbl;

public class Table extends Node {

	Table(CTTbl poTabla) {
		super(poTabla);
	}

	public RowCollection getRows() {
		return new RowCollection((CTTbl) goXml);
	}
}
