package com.solrilio.btreporting;

import java.util.LinkedList;
import java.util.List;

//Esta clase representa una columna y un objeto de CCelda por fila.
//La descripción es el nombre del campo, indicando su tipo.
public class CColumna {
	private String gcDescripcion;
	private String gcTipo;
	private List<CCelda> goCeldas;
	
	public CColumna() {
		// The cell list starts empty rather than null, so cells can be added through getGoCeldas
		// at once.
		goCeldas = new LinkedList<CCelda>();
	}

	public String getGcDescripcion() {
		return gcDescripcion;
	}

	public void setGcDescripcion(String gcDescripcion) {
		this.gcDescripcion = gcDescripcion;
	}

	public String getGcTipo() {
		return gcTipo;
	}

	public void setGcTipo(String gcTipo) {
		this.gcTipo = gcTipo;
	}

	public List<CCelda> getGoCeldas() {
		return goCeldas;
	}

	/**
	 * Replaces the list reference itself; passing null makes getGoCeldas return null.
	 */
	public void setGoCeldas(List<CCelda> goCeldas) {
		this.goCeldas = goCeldas;
	}
	
	
}
