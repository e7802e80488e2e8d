/*
 * Tests FileConverter's conversions of Word and Excel files to PDF, of PDF to XPS, and the merge
 * of several files into one PDF. Each test writes into a JUnit temporary folder and reads the
 * output back through ReportTest's helpers, which append the page count to the PDF text. The
 * expected result codes are 0 after success, 1 for a missing input file, 3 for a missing folder,
 * and 999 for input of the wrong kind or nothing to merge.
 */
package com.solrilio.btreporting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

//Conversiones de FileConverter
class FileConverterTest {
	/**
	 * These fixtures are in the old binary formats (.doc, .xls), beside the example templates in
	 * .docx and .xlsx, so each converter is tried on both kinds of Office file.
	 */
	private static final String gcDoc = "src/test/resources/texto.doc";
	private static final String gcXls = "src/test/resources/libro.xls";
	private static final String gcDocx = "examples/plantilla.docx";

	/**
	 * JUnit injects a fresh folder for each test and deletes it afterwards, so output names such
	 * as l.pdf can repeat across tests.
	 */
	@TempDir
	Path goDir;

	/**
	 * The converters take path strings, so the name is resolved inside the temporary folder and
	 * turned back into a string.
	 */
	private String mxRuta(String pcNombre) {
		return goDir.resolve(pcNombre).toString();
	}

	@Test
	void wordAPdf() throws Exception {
		FileConverter loConv = new FileConverter();
		loConv.docToPdf(gcDocx, mxRuta("x.pdf"));
		loConv.docToPdf(gcDoc, mxRuta("d.pdf"));
		// The code is read once, after both conversions, so it only shows what the .doc conversion
		// left.
		assertEquals(0, loConv.getResCod());
		// The template's marker text is expected verbatim in the PDF, unreplaced.
		assertTrue(ReportTest.mxTextoPdf(Path.of(mxRuta("x.pdf"))).contains("Reporte: #Titulo#"));
		assertTrue(ReportTest.mxTextoPdf(Path.of(mxRuta("d.pdf"))).contains("Documento de prueba"));

		loConv.docToPdf("no/existe.docx", mxRuta("n.pdf"));
		assertEquals(1, loConv.getResCod());
		assertFalse(loConv.getResMsg().isEmpty());

		// A fresh converter is made for the 999 case, so the code checked comes from this call
		// alone.
		loConv = new FileConverter();
		// The XML file exists but is not a Word document, so the test expects 999 rather than the
		// 1 of a missing file.
		loConv.docToPdf("examples/reporte.xml", mxRuta("m.pdf"));
		assertEquals(999, loConv.getResCod());
		assertFalse(loConv.getResMsg().isEmpty());
	}

	@Test
	void excelAPdf() throws Exception {
		FileConverter loConv = new FileConverter();
		loConv.xlsToPdf(gcXls, mxRuta("l.pdf"));
		loConv.xlsToPdf("examples/plantilla.xlsx", mxRuta("p.pdf"));
		assertEquals(0, loConv.getResCod());
		String lcTexto = ReportTest.mxTextoPdf(Path.of(mxRuta("l.pdf")));
		// The text of both sheets and exactly two pages are expected; on failure the whole text is
		// shown as the message.
		assertTrue(lcTexto.contains("Hoja uno") && lcTexto.contains("Hoja dos") && lcTexto.endsWith("paginas=2"), lcTexto);
		assertTrue(ReportTest.mxTextoPdf(Path.of(mxRuta("p.pdf"))).endsWith("paginas=2"));

		loConv.xlsToPdf("no/existe.xls", mxRuta("n.pdf"));
		assertEquals(1, loConv.getResCod());

		loConv = new FileConverter();
		loConv.xlsToPdf("examples/reporte.xml", mxRuta("m.pdf"));
		assertEquals(999, loConv.getResCod());
		assertFalse(loConv.getResMsg().isEmpty());
	}

	@Test
	void pdfAXps() throws Exception {
		FileConverter loConv = new FileConverter();
		loConv.xlsToPdf(gcXls, mxRuta("l.pdf"));
		loConv.pdfToXps(mxRuta("l.pdf"), mxRuta("l.xps"));
		assertEquals(0, loConv.getResCod());
		ReportTest.mxVerificarXps(Path.of(mxRuta("l.xps")), 2);

		loConv.pdfToXps("no/existe.pdf", mxRuta("n.xps"));
		assertEquals(1, loConv.getResCod());

		loConv = new FileConverter();
		loConv.pdfToXps("examples/reporte.xml", mxRuta("m.xps"));
		assertEquals(999, loConv.getResCod());
		assertFalse(loConv.getResMsg().isEmpty());
	}

	//Las páginas en el orden del arreglo, o las de los .doc/.docx/.pdf de una carpeta
	@Test
	void unirEnPdf() throws Exception {
		FileConverter loConv = new FileConverter();
		loConv.xlsToPdf(gcXls, mxRuta("l.pdf"));
		// The checks on the order of the texts prove the pages follow the array. l.pdf brings two
		// pages and the other files one each, for the four expected.
		loConv.filesToPdf(new String[] { gcDoc, mxRuta("l.pdf"), gcDocx }, null, mxRuta("u.pdf"));
		String lcTexto = ReportTest.mxTextoPdf(Path.of(mxRuta("u.pdf")));
		assertTrue(lcTexto.indexOf("Documento de prueba") < lcTexto.indexOf("Hoja uno")
				&& lcTexto.indexOf("Hoja dos") < lcTexto.indexOf("Reporte: #Titulo#") && lcTexto.endsWith("paginas=4"), lcTexto);

		Path loCarpeta = Files.createDirectory(goDir.resolve("c"));
		Files.copy(Path.of(mxRuta("l.pdf")), loCarpeta.resolve("l.pdf"));
		Files.copy(Path.of(gcDocx), loCarpeta.resolve("p.docx"));
		// The .txt file in the folder must be skipped: l.pdf's two pages plus the .docx's one page
		// make the three expected.
		Files.writeString(loCarpeta.resolve("otro.txt"), "no se une");
		loConv.filesToPdf(null, loCarpeta.toString(), mxRuta("c.pdf"));
		assertTrue(ReportTest.mxTextoPdf(Path.of(mxRuta("c.pdf"))).endsWith("paginas=3"));
		assertEquals(0, loConv.getResCod());

		// A missing file among the inputs gives 1 and a missing folder gives 3. Neither call may
		// leave n.pdf behind.
		loConv.filesToPdf(new String[] { gcDoc, "no/existe.pdf" }, null, mxRuta("n.pdf"));
		assertEquals(1, loConv.getResCod());
		loConv.filesToPdf(null, "no/existe", mxRuta("n.pdf"));
		assertEquals(3, loConv.getResCod());
		assertFalse(Files.exists(Path.of(mxRuta("n.pdf"))));

		//Nada que unir
		loConv = new FileConverter();
		loConv.filesToPdf(new String[0], null, mxRuta("v.pdf"));
		assertEquals(999, loConv.getResCod());
	}
}
