// Sustituto (stubs/) de la librería de documentos Excel: un libro .xls o .xlsx abierto con Apache
// POI, guardado en su propio formato (6), como CSV de la hoja activa (1), PDF de texto con una
// página por hoja, o XPS (20) a través de ese PDF.
package com.aspose.cells;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.WorkbookFactory;

import com.aspose.pdf.CTextoPdf;

public class Workbook {
	private final org.apache.poi.ss.usermodel.Workbook goLibro;

	public Workbook(String pcRuta) throws Exception {
		try (InputStream loEntrada = new FileInputStream(pcRuta)) {
			goLibro = WorkbookFactory.create(loEntrada);
		}
	}

	public Workbook(InputStream poEntrada) throws Exception {
		goLibro = WorkbookFactory.create(poEntrada);
	}

	public List<Worksheet> getWorksheets() {
		List<Worksheet> loHojas = new ArrayList<>();
		for (Sheet loHoja : goLibro) {
			loHojas.add(new Worksheet(loHoja));
		}
		return loHojas;
	}

	/**
	 * Aspose.Cells chooses the format from the file extension, but this stub always writes the
	 * workbook in its own format, whatever the extension.
	 */
	public void save(String pcRuta) throws Exception {
		save(pcRuta, 6);
	}

	public void save(String pcRuta, int pnFormato) throws Exception {
		if (pnFormato == 20) {
			CTextoPdf.omXps(mxPdf(), pcRuta);
			return;
		}
		try (OutputStream loSalida = new FileOutputStream(pcRuta)) {
			save(loSalida, pnFormato);
		}
	}

	//1 es CSV; cualquier otro formato se guarda en el del libro
	public void save(OutputStream poSalida, int pnFormato) throws Exception {
		// Any code but 1 is written in the workbook's own format, where the library converts to
		// the requested format.
		if (pnFormato != 1) {
			goLibro.write(poSalida);
			return;
		}
		StringBuilder loCsv = new StringBuilder();
		for (String[] loFila : mxValores(goLibro.getSheetAt(goLibro.getActiveSheetIndex()))) {
			StringJoiner loLinea = new StringJoiner(",");
			for (String lcValor : loFila) {
				loLinea.add(lcValor.matches("(?s).*[,\"\r\n].*") ? "\"" + lcValor.replace("\"", "\"\"") + "\"" : lcValor);
			}
			loCsv.append(loLinea).append("\r\n");
		}
		poSalida.write(loCsv.toString().getBytes(StandardCharsets.UTF_8));
	}

	public void save(String pcRuta, PdfSaveOptions poOpciones) throws Exception {
		try (OutputStream loSalida = new FileOutputStream(pcRuta)) {
			save(loSalida, poOpciones);
		}
	}

	/**
	 * The PdfSaveOptions are ignored: each sheet is drawn as one page of plain text, whereas the
	 * library honours setOnePagePerSheet and draws the real layout.
	 */
	public void save(OutputStream poSalida, PdfSaveOptions poOpciones) throws Exception {
		poSalida.write(mxPdf());
	}

	private byte[] mxPdf() throws Exception {
		List<List<String[]>> loHojas = new ArrayList<>();
		for (Sheet loHoja : goLibro) {
			loHojas.add(mxValores(loHoja));
		}
		return CTextoPdf.omHojas(loHojas);
	}

	//Los valores de la hoja como se muestran, fila por fila
	private List<String[]> mxValores(Sheet poHoja) {
		DataFormatter loFormato = new DataFormatter();
		FormulaEvaluator loEvaluador = goLibro.getCreationHelper().createFormulaEvaluator();
		List<String[]> loFilas = new ArrayList<>();
		for (int f = 0; f <= poHoja.getLastRowNum(); f++) {
			org.apache.poi.ss.usermodel.Row loFila = poHoja.getRow(f);
			String[] loValores = new String[loFila == null ? 0 : Math.max(loFila.getLastCellNum(), 0)];
			for (int c = 0; c < loValores.length; c++) {
				loValores[c] = loFormato.formatCellValue(loFila.getCell(c), loEvaluador);
			}
			loFilas.add(loValores);
		}
		return loFilas;
	}

	public void replace(String pcBuscar, String pcValor) {
		mxReemplazar(pcBuscar, new Object[] { pcValor }, true);
	}

	public void replace(String pcBuscar, int pnValor) {
		mxReemplazar(pcBuscar, new Object[] { pnValor }, true);
	}

	public void replace(String pcBuscar, double pnValor) {
		mxReemplazar(pcBuscar, new Object[] { pnValor }, true);
	}

	public void replace(String pcBuscar, int[] poValores, boolean pbVertical) {
		mxReemplazar(pcBuscar, java.util.Arrays.stream(poValores).boxed().toArray(), pbVertical);
	}

	public void replace(String pcBuscar, double[] poValores, boolean pbVertical) {
		mxReemplazar(pcBuscar, java.util.Arrays.stream(poValores).boxed().toArray(), pbVertical);
	}

	public void replace(String pcBuscar, String[] poValores, boolean pbVertical) {
		mxReemplazar(pcBuscar, poValores, pbVertical);
	}

	//Desde cada celda que contiene lo buscado, los valores van hacia abajo (o a la derecha)
	private void mxReemplazar(String pcBuscar, Object[] poValores, boolean pbVertical) {
		for (Sheet loHoja : goLibro) {
			for (int f = loHoja.getFirstRowNum(); f <= loHoja.getLastRowNum(); f++) {
				org.apache.poi.ss.usermodel.Row loFila = loHoja.getRow(f);
				for (int c = 0; loFila != null && c < loFila.getLastCellNum(); c++) {
					if (!Cell.mxTexto(loFila.getCell(c)).contains(pcBuscar)) {
						continue;
					}
					for (int i = 0; i < poValores.length; i++) {
						mxPoner(loHoja, pbVertical ? f + i : f, pbVertical ? c : c + i, pcBuscar, poValores[i]);
					}
				}
			}
		}
	}

	//Una celda que es solo lo buscado toma el valor con su tipo; en otra se cambia el texto
	private void mxPoner(Sheet poHoja, int pnFila, int pnColumna, String pcBuscar, Object poValor) {
		org.apache.poi.ss.usermodel.Cell loCelda = new Cells(poHoja).getRows().get(pnFila).goFila.getCell(pnColumna,
				org.apache.poi.ss.usermodel.Row.MissingCellPolicy.CREATE_NULL_AS_BLANK);
		String lcTexto = Cell.mxTexto(loCelda);
		if (!lcTexto.equals(pcBuscar) && lcTexto.contains(pcBuscar)) {
			loCelda.setCellValue(lcTexto.replace(pcBuscar, String.valueOf(poValor)));
		} else if (poValor instanceof Number) {
			loCelda.setCellValue(((Number) poValor).doubleValue());
		} else {
			loCelda.setCellValue((String) poValor);
		}
	}

	//Con pbIgnorarErrores, una fórmula que POI no sabe calcular queda con su último valor
	public void calculateFormula(boolean pbIgnorarErrores) {
		FormulaEvaluator loEvaluador = goLibro.getCreationHelper().createFormulaEvaluator();
		for (Sheet loHoja : goLibro) {
			for (org.apache.poi.ss.usermodel.Row loFila : loHoja) {
				for (org.apache.poi.ss.usermodel.Cell loCelda : loFila) {
					try {
						if (loCelda.getCellType() == CellType.FORMULA) {
							loEvaluador.evaluateFormulaCell(loCelda);
						}
					} catch (RuntimeException loEx) {
						if (!pbIgnorarErrores) {
							throw loEx;
						}
					}
				}
			}
		}
	}
}
