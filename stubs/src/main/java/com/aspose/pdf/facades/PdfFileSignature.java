// Sustituto (stubs/) de la librería de documentos PDF: firma digital invisible de un PDF con PDFBox,
// guardada como actualización incremental para que la firma cubra todo el archivo.
package com.aspose.pdf.facades;

import java.awt.Rectangle;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Calendar;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;

import com.aspose.pdf.Document;
import com.aspose.pdf.PKCS1;

public class PdfFileSignature {
	private final PDDocument goPdf;
	private final PDSignature goFirma = new PDSignature();
	private int gnLargo;

	public PdfFileSignature(Document poDocumento) {
		this.goPdf = poDocumento.getGoPdf();
	}

	//Firma no visible: la página y el rectángulo solo sirven a una firma visible
	public void sign(int pnPagina, String pcRazon, String pcContacto, String pcLugar, boolean pbVisible, Rectangle poRect,
			PKCS1 poCertificado) {
		goFirma.setFilter(PDSignature.FILTER_ADOBE_PPKLITE);
		goFirma.setSubFilter(PDSignature.SUBFILTER_ADBE_PKCS7_DETACHED);
		goFirma.setReason(pcRazon);
		goFirma.setContactInfo(pcContacto);
		goFirma.setLocation(pcLugar);
		goFirma.setSignDate(Calendar.getInstance());
		try {
			goPdf.addSignature(goFirma, loDatos -> {
				byte[] loCms = poCertificado.sign(loDatos);
				gnLargo = loCms.length;
				return loCms;
			});
		} catch (IOException loEx) {
			throw new UncheckedIOException(loEx.getMessage(), loEx);
		}
	}

	//La firma se calcula al guardar. En un PDF cifrado PDFBox deja cifrado el relleno de /Contents
	//tras la firma: se vuelve a poner en ceros, fuera de los bytes firmados
	public void save(String pcRuta) {
		try {
			ByteArrayOutputStream loSalida = new ByteArrayOutputStream();
			goPdf.saveIncremental(loSalida);
			byte[] loPdf = loSalida.toByteArray();
			int[] loRango = goFirma.getByteRange();
			Arrays.fill(loPdf, loRango[1] + 1 + 2 * gnLargo, loRango[2] - 1, (byte) '0');
			Files.write(Path.of(pcRuta), loPdf);
		} catch (IOException loEx) {
			throw new UncheckedIOException(loEx.getMessage(), loEx);
		}
	}

	public void close() {
		try {
			goPdf.close();
		} catch (IOException loEx) {
			throw new UncheckedIOException(loEx.getMessage(), loEx);
		}
	}
}
