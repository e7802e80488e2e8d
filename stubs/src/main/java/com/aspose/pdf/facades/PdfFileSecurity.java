// Sustituto (stubs/) de la librería de documentos PDF: escribe un PDF cifrado con PDFBox, con los
// permisos dados y sin clave de apertura.
package com.aspose.pdf.facades;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;

import com.aspose.pdf.Document;

public class PdfFileSecurity {
	private final InputStream goEntrada;
	private final OutputStream goSalida;

	public PdfFileSecurity(InputStream poEntrada, OutputStream poSalida) {
		this.goEntrada = poEntrada;
		this.goSalida = poSalida;
	}

	//Imprimir en baja calidad es imprimir sin la marca de alta calidad
	public void setPrivilege(DocumentPrivilege poPrivilegio) {
		try (PDDocument loPdf = Loader.loadPDF(goEntrada.readAllBytes())) {
			AccessPermission loPermisos = new AccessPermission();
			loPermisos.setCanAssembleDocument(poPrivilegio.gbEnsamblar);
			loPermisos.setCanExtractContent(poPrivilegio.gbCopiar);
			loPermisos.setCanPrint(poPrivilegio.gbImprimir || poPrivilegio.gbImprimirBaja);
			loPermisos.setCanPrintFaithful(poPrivilegio.gbImprimir);
			loPermisos.setCanFillInForm(poPrivilegio.gbLlenar);
			loPermisos.setCanModifyAnnotations(poPrivilegio.gbAnotar);
			loPermisos.setCanModify(poPrivilegio.gbModificar);
			loPermisos.setCanExtractForAccessibility(poPrivilegio.gbLectores);
			loPdf.protect(Document.omPolitica(loPermisos));
			loPdf.save(goSalida);
		} catch (IOException loEx) {
			throw new UncheckedIOException(loEx.getMessage(), loEx);
		}
	}

	public void close() {
		try {
			goEntrada.close();
			goSalida.close();
		} catch (IOException loEx) {
			throw new UncheckedIOException(loEx.getMessage(), loEx);
		}
	}
}
