// Sustituto (stubs/) de la librería de documentos PDF: los permisos de un PDF protegido.
package com.aspose.pdf.facades;

public class DocumentPrivilege {
	boolean gbEnsamblar;
	boolean gbCopiar;
	boolean gbImprimirBaja;
	boolean gbLlenar;
	boolean gbAnotar;
	boolean gbModificar;
	boolean gbImprimir;
	boolean gbLectores;

	//Todo prohibido
	public static DocumentPrivilege getForbidAll() {
		return new DocumentPrivilege();
	}

	public void setAllowAssembly(boolean pbPermitir) {
		this.gbEnsamblar = pbPermitir;
	}

	public void setAllowCopy(boolean pbPermitir) {
		this.gbCopiar = pbPermitir;
	}

	public void setAllowDegradedPrinting(boolean pbPermitir) {
		this.gbImprimirBaja = pbPermitir;
	}

	public void setAllowFillIn(boolean pbPermitir) {
		this.gbLlenar = pbPermitir;
	}

	public void setAllowModifyAnnotations(boolean pbPermitir) {
		this.gbAnotar = pbPermitir;
	}

	public void setAllowModifyContents(boolean pbPermitir) {
		this.gbModificar = pbPermitir;
	}

	public void setAllowPrint(boolean pbPermitir) {
		this.gbImprimir = pbPermitir;
	}

	public void setAllowScreenReaders(boolean pbPermitir) {
		this.gbLectores = pbPermitir;
	}
}
