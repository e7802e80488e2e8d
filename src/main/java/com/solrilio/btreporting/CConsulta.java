package com.solrilio.btreporting;

import java.util.LinkedList;
import java.util.List;

//Esta clase lleva la representación de un query y sus valores obtenidos representados 
//en objetos de CColumna.
public class CConsulta {
	private String gcNombre;
	private List<CColumna> goColumnas;
	
	public CConsulta() {
		// The column list starts empty rather than null.
		goColumnas = new LinkedList<CColumna>();
	}

	public String getGcNombre() {
		return gcNombre;
	}

	public void setGcNombre(String gcNombre) {
		this.gcNombre = gcNombre;
	}

	/**
	 * Returns the live list, not a copy, so changes made through it alter this query.
	 */
	public List<CColumna> getGoColumnas() {
		return goColumnas;
	}

	public void setGoColumnas(List<CColumna> goColumnas) {
		this.goColumnas = goColumnas;
	}
	
}
