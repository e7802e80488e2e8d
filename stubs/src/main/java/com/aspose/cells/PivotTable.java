// Sustituto (stubs/) de la librería de documentos Excel: una tabla dinámica (Apache POI). POI no
// recalcula la caché de una tabla dinámica: se la marca para que se actualice al abrir el archivo.
package com.aspose.cells;

import org.apache.poi.xssf.usermodel.XSSFPivotTable;

public class PivotTable {
	private final XSSFPivotTable goTabla;

	PivotTable(XSSFPivotTable poTabla) {
		this.goTabla = poTabla;
	}

	public void refreshData() {
		goTabla.getPivotCacheDefinition().getCTPivotCacheDefinition().setRefreshOnLoad(true);
	}

	public void calculateData() {
		refreshData();
	}
}
