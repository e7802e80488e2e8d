/*
 * Runs Report over the example definition and its Excel and Word templates, writing each output to
 * a temporary folder. Outputs are read back with POI or PDFBox, or opened as a ZIP. The static
 * helpers also serve FileConverterTest and PdfSeguridadTest: mxXml gives the definition text,
 * which tests alter with string replaces to build error cases; mxTextoPdf gives the text plus the
 * page count; mxVerificarXps checks an XPS package. The expected codes are 0 on success, 100 for a
 * non-integer value and 999 for malformed XML.
 */
package com.solrilio.btreporting;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.zip.ZipFile;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

//Los trabajos de Report sobre la definición y las plantillas del ejemplo
class ReportTest {
	@TempDir
	Path goDir;

	/**
	 * The file is read fresh on each call, so a test can alter its copy without touching the
	 * others.
	 */
	static String mxXml() throws Exception {
		return Files.readString(Path.of("examples/reporte.xml"));
	}

	//El texto de un PDF y su número de páginas al final
	static String mxTextoPdf(Path poPdf) throws Exception {
		try (PDDocument loPdf = Loader.loadPDF(poPdf.toFile())) {
			// The count is appended last, so endsWith("paginas=2") checks the page count of the
			// PDF.
			return new PDFTextStripper().getText(loPdf) + "paginas=" + loPdf.getNumberOfPages();
		}
	}

	static void mxVerificarXps(Path poXps, int pnPaginas) throws Exception {
		try (ZipFile loZip = new ZipFile(poXps.toFile())) {
			// An XPS file is a ZIP package. The document sequence and the first fixed document
			// must be present, and each page is one .fpage entry, so the count of those entries is
			// the page count.
			assertTrue(loZip.getEntry("FixedDocumentSequence.fdseq") != null && loZip.getEntry("Documents/1/FixedDocument.fdoc") != null);
			assertEquals(pnPaginas, loZip.stream().filter(loEnt -> loEnt.getName().endsWith(".fpage")).count());
		}
	}

	@Test
	void leeLaDefinicion() throws Exception {
		Report loRep = new Report(mxXml());
		assertEquals(0, loRep.getResCod());
		assertEquals("examples/plantilla.xlsx", loRep.getGcXLSTemplateFullPath());
		assertEquals("examples/plantilla.docx", loRep.getGcWordTemplateFullPath());
		// The three output paths are joined with spaces so one assertion compares them all.
		assertEquals("target/ejemplo.xlsx target/ejemplo.pdf target/ejemplo.xps",
				loRep.getGcToFilePath() + " " + loRep.getGcToPdfPath() + " " + loRep.getGcToXpsPath());
		assertTrue(loRep.isGbSetPrivileges() && loRep.isGbSetSign());
		// The flags are in the same order PdfSeguridadTest reads back; here index 1 is copying, 6
		// high-quality printing and 7 screen readers.
		assertArrayEquals(new boolean[] { false, true, false, false, false, false, true, true }, loRep.getGoPrivileges());
		assertEquals("examples/prueba.pfx secreto", loRep.getGcPfxFile() + " " + loRep.getGcSignPassword());

		// The unclosed Nombre tag makes the XML malformed. The constructor does not throw; it sets
		// 999 and a message.
		Report loMal = new Report("<Reporte><Nombre>x</Reporte>");
		assertEquals(999, loMal.getResCod());
		assertFalse(loMal.getResMsg().isEmpty());
	}

	//La licencia no se registra: el fallo se imprime y el reporte sigue
	@Test
	void licenciaRechazada() {
		PrintStream loErr = System.err;
		ByteArrayOutputStream loSalida = new ByteArrayOutputStream();
		// Standard error is swapped for a buffer so the printed failure can be checked; the
		// finally block restores it even if register1 throws.
		System.setErr(new PrintStream(loSalida));
		try {
			Resources.register1();
		} finally {
			System.setErr(loErr);
		}
		// The test passes only if register1 returned normally and wrote something.
		assertFalse(loSalida.toString().isEmpty());
	}

	@Test
	void excelAXlsx() throws Exception {
		Path loXlsx = goDir.resolve("r.xlsx");
		new Report(mxXml()).toXLSfile(loXlsx.toString());
		try (XSSFWorkbook loLibro = new XSSFWorkbook(new FileInputStream(loXlsx.toFile()))) {
			Sheet loHoja = loLibro.getSheetAt(0);
			// Row 0 holds the header markers filled from the parameters; the cells are compared
			// through their string forms.
			assertEquals("Ventas $ 1.250|Fecha: 2026/12/17|Solrilio", loHoja.getRow(0).getCell(0) + "|" + loHoja.getRow(0).getCell(1)
					+ "|" + loHoja.getRow(0).getCell(2));
			// Rows 2 to 4 are the three filled rows. Column 3 is a date kept as text and column 4
			// a formula, for example 5 × 4.25 = 21.25 for Té.
			String[] loProd = { "Café", "Té", "Agua" };
			double[] loCant = { 3, 5, 2 }, loMonto = { 10.5, 4.25, 1 };
			for (int i = 0; i < 3; i++) {
				assertEquals(loProd[i], loHoja.getRow(2 + i).getCell(0).getStringCellValue());
				assertEquals(loCant[i], loHoja.getRow(2 + i).getCell(1).getNumericCellValue());
				assertEquals(loMonto[i], loHoja.getRow(2 + i).getCell(2).getNumericCellValue());
				assertEquals(CellType.STRING, loHoja.getRow(2 + i).getCell(3).getCellType());
				assertEquals(loCant[i] * loMonto[i], loHoja.getRow(2 + i).getCell(4).getNumericCellValue());
				// Every filled row must keep the style of the first one, row 2.
				assertEquals(loHoja.getRow(2).getCell(0).getCellStyle(), loHoja.getRow(2 + i).getCell(0).getCellStyle());
			}
			assertEquals("2026/12/01", loHoja.getRow(2).getCell(3).getStringCellValue());
			// El total suma las filas llenadas
			assertEquals(10.0, loHoja.getRow(6).getCell(1).getNumericCellValue());
			// The pivot table on the second sheet is only checked for the refresh-on-load flag;
			// its cached data is not checked.
			assertTrue(((XSSFSheet) loLibro.getSheetAt(1)).getPivotTables().get(0).getPivotCacheDefinition()
					.getCTPivotCacheDefinition().getRefreshOnLoad());
		}
	}

	//Un valor no entero en una columna o en un parámetro tipo E
	@Test
	void excelEnteroInvalido() throws Exception {
		// Turning the quantity 5 into 5.5 must give 100, with the column name and the bad value in
		// the message.
		Report loRep = new Report(mxXml().replace("<Valor>5</Valor>", "<Valor>5.5</Valor>"));
		loRep.toXLSfile(goDir.resolve("c.xlsx").toString());
		assertEquals(100, loRep.getResCod());
		assertTrue(loRep.getResMsg().contains("Cantidad") && loRep.getResMsg().contains("5.5"));

		// An extra parameter of type E with a non-number also gives 100, and no workbook may be
		// written.
		loRep = new Report(mxXml().replace("</Parametros>",
				"<Parametro><Nombre>Copias</Nombre><Tipo>E</Tipo><Valor>dos</Valor></Parametro></Parametros>"));
		loRep.toXLSfile(goDir.resolve("p.xlsx").toString());
		assertEquals(100, loRep.getResCod());
		assertTrue(loRep.getResMsg().contains("Copias") && loRep.getResMsg().contains("dos"));
		assertFalse(Files.exists(goDir.resolve("p.xlsx")));
	}

	@Test
	void excelAPdf() throws Exception {
		Path loPdf = goDir.resolve("r.pdf");
		// All eight privileges are off, there is no signature, and the keystore path and password
		// are empty.
		new Report(mxXml()).omXLStoPdf(loPdf.toString(), false, new boolean[8], false, "", "");
		String lcTexto = mxTextoPdf(loPdf);
		// 15.75 is the amount total, 10.5 + 4.25 + 1, and the two pages are expected for the two
		// sheets.
		assertTrue(lcTexto.contains("Ventas $ 1.250") && lcTexto.contains("Agua") && lcTexto.contains("15.75"), lcTexto);
		assertTrue(lcTexto.endsWith("paginas=2"));
	}

	@Test
	void excelACsv() throws Exception {
		Path loCsv = goDir.resolve("r.csv");
		new Report(mxXml()).omXLStoCsv(loCsv.toString());
		List<String> loLineas = Files.readAllLines(loCsv);
		assertEquals("Ventas $ 1.250,Fecha: 2026/12/17,Solrilio", loLineas.get(0));
		assertEquals("Té,5,4.25,2026/12/02,21.25", loLineas.get(3));
		assertEquals("Total,10,15.75", loLineas.get(6));

		//Una columna entera sin filas no toma los textos de la columna anterior
		new Report(mxXml().replaceFirst("<Filas><Fila><Valor>3</Valor>.*?</Filas>", "<Filas/>")).omXLStoCsv(loCsv.toString());
		// Té's quantity must stay empty rather than hold a leftover text.
		assertTrue(Files.readAllLines(loCsv).get(3).startsWith("Té,,4.25,"));
	}

	@Test
	void excelAXps() throws Exception {
		Path loXps = goDir.resolve("r.xps");
		new Report(mxXml()).omXLStoXps(loXps.toString());
		mxVerificarXps(loXps, 2);
	}

	@Test
	void wordADocx() throws Exception {
		Path loDocx = goDir.resolve("r.docx");
		new Report(mxXml()).toWordFile(loDocx.toString());
		try (XWPFDocument loDoc = new XWPFDocument(new FileInputStream(loDocx.toFile()))) {
			// The first two paragraphs are the title and date lines, with their markers replaced.
			assertEquals("Reporte: Ventas $ 1.250", loDoc.getParagraphs().get(0).getText());
			assertEquals("Fecha: 2026/12/17 - Solrilio", loDoc.getParagraphs().get(1).getText());
			StringBuilder loFilas = new StringBuilder();
			for (XWPFTableRow loFila : loDoc.getTables().get(0).getRows()) {
				loFilas.append(loFila.getCell(0).getText()).append(' ').append(loFila.getCell(1).getText()).append(';');
			}
			// The table has a header, one row per product, and a closing Fin row whose second cell
			// is empty.
			assertEquals("Producto Cantidad;Café 3;Té 5;Agua 2;Fin ;", loFilas.toString());
		}
	}

	@Test
	void wordAPdf() throws Exception {
		Path loPdf = goDir.resolve("w.pdf");
		new Report(mxXml()).omWordtoPdf(loPdf.toString(), false, new boolean[8], false, "", "");
		String lcTexto = mxTextoPdf(loPdf);
		// Té's table row is expected in the PDF text, with its cells separated by " | ".
		assertTrue(lcTexto.contains("Reporte: Ventas $ 1.250") && lcTexto.contains("Té | 5 | 4.25"), lcTexto);
	}

	@Test
	void wordAXps() throws Exception {
		Path loXps = goDir.resolve("w.xps");
		new Report(mxXml()).omWordtoXps(loXps.toString());
		// The Word output must fit on one XPS page.
		mxVerificarXps(loXps, 1);
	}
}
