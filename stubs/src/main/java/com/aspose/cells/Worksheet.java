// Sustituto (stubs/) de la librería de documentos Excel: una hoja (Apache POI).
package com.aspose.cells;

import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFPivotTable;
import org.apache.poi.xssf.usermodel.XSSFSheet;

public class Worksheet {
	private final Sheet goHoja;

	Worksheet(Sheet poHoja) {
		this.goHoja = poHoja;
	}

	public Cells getCells() {
		return new Cells(goHoja);
	}

	//Un .xls no tiene tablas dinámicas que POI lea
	public List<PivotTable> getPivotTables() {
		List<PivotTable> loTablas = new ArrayList<>();
		if (goHoja instanceof XSSFSheet) {
			for (XSSFPivotTable loTabla : ((XSSFSheet) goHoja).getPivotTables()) {
				loTablas.add(new PivotTable(loTabla));
			}
		}
		return loTablas;
	}
}
