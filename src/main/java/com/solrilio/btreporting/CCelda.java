/*
 * Mutable holder for one cell's row and column numbers and string value; CColumna keeps a list of
 * these.
 */
package com.solrilio.btreporting;

//Esta clase representa la celda de una columna
public class CCelda {
	/**
	 * Both indexes start at 0, and the setters accept any int without checks.
	 */
	private int gnFila;
	private int gnColumna;
	private String gcValor;
	
	public CCelda() {
		
	}

	public int getGnFila() {
		return gnFila;
	}

	public void setGnFila(int gnFila) {
		this.gnFila = gnFila;
	}

	public int getGnColumna() {
		return gnColumna;
	}

	public void setGnColumna(int gnColumna) {
		this.gnColumna = gnColumna;
	}

	public String getGcValor() {
		return gcValor;
	}

	public void setGcValor(String gcValor) {
		this.gcValor = gcValor;
	}
	
	
}
