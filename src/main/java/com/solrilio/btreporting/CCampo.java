package com.solrilio.btreporting;

//Esta clase representa un campo con su nombre, su tipo y el valor que será pasado
//al documento según sea el nombre de la variable referida.
public class CCampo {
	/***Atributos***/
	private String gcNombre;
	private String gcTipo;
	private String gcValor;
	
	/**
	 * All three fields start as null until their setters run.
	 */
	public CCampo() {
	}

	public String getGcNombre() {
		return gcNombre;
	}

	public void setGcNombre(String gcNombre) {
		this.gcNombre = gcNombre;
	}

	public String getGcTipo() {
		return gcTipo;
	}

	public void setGcTipo(String gcTipo) {
		this.gcTipo = gcTipo;
	}

	public String getGcValor() {
		return gcValor;
	}

	public void setGcValor(String gcValor) {
		this.gcValor = gcValor;
	}
}
