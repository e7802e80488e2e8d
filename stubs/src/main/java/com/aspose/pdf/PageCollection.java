// Sustituto (stubs/) de la librería de documentos PDF: las páginas de un documento, con PDFBox.
package com.aspose.pdf;

import java.io.IOException;
import java.io.UncheckedIOException;

import org.apache.pdfbox.multipdf.PDFMergerUtility;
import org.apache.pdfbox.pdmodel.PDDocument;

public class PageCollection {
	private final PDDocument goPdf;

	PageCollection(PDDocument poPdf) {
		this.goPdf = poPdf;
	}

	//Agrega al final las páginas de otro documento
	public void add(PageCollection poPaginas) {
		try {
			new PDFMergerUtility().appendDocument(goPdf, poPaginas.goPdf);
		} catch (IOException loEx) {
			throw new UncheckedIOException(loEx.getMessage(), loEx);
		}
	}
}
