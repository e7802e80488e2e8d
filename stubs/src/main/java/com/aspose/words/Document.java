// Sustituto (stubs/) de la librería de documentos Word: un .docx abierto con Apache POI (un .doc se
// lee como el texto de sus párrafos), guardado como docx (20), PDF de texto (40) o XPS (41).
package com.aspose.words;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

import org.apache.poi.hwpf.extractor.WordExtractor;
import org.apache.poi.poifs.filesystem.FileMagic;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFHeaderFooter;
import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTP;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTRow;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTbl;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTc;

import com.aspose.pdf.CTextoPdf;

public class Document {
	private final XWPFDocument goDoc;

	public Document(String pcRuta) throws Exception {
		try (InputStream loEntrada = new FileInputStream(pcRuta)) {
			goDoc = mxAbrir(loEntrada);
		}
	}

	public Document(InputStream poEntrada) throws Exception {
		goDoc = mxAbrir(poEntrada);
	}

	private static XWPFDocument mxAbrir(InputStream poEntrada) throws IOException {
		InputStream loEntrada = FileMagic.prepareToCheckMagic(poEntrada);
		if (FileMagic.valueOf(loEntrada) != FileMagic.OLE2) {
			return new XWPFDocument(loEntrada);
		}
		XWPFDocument loDoc = new XWPFDocument();
		try (WordExtractor loExtractor = new WordExtractor(loEntrada)) {
			for (String lcParrafo : loExtractor.getParagraphText()) {
				loDoc.createParagraph().createRun().setText(lcParrafo.replaceAll("[\\r\\n]+$", ""));
			}
		}
		return loDoc;
	}

	//Solo se sirven tablas (tipo 5): la n-ésima del cuerpo, anidadas incluidas, o null
	public Node getChild(int pnTipo, int pnIndice, boolean pbProfundo) {
		XmlObject[] loTablas = goDoc.getDocument().getBody().selectPath(
				"declare namespace w='http://schemas.openxmlformats.org/wordprocessingml/2006/main' .//w:tbl");
		return pnIndice < loTablas.length ? new Table((CTTbl) loTablas[pnIndice]) : null;
	}

	//El cuerpo, los encabezados y los pies de página
	public Range getRange() {
		List<XmlObject> loPartes = new ArrayList<>(List.of(goDoc.getDocument().getBody()));
		for (XWPFHeaderFooter loParte : goDoc.getHeaderList()) {
			loPartes.add(loParte._getHdrFtr());
		}
		for (XWPFHeaderFooter loParte : goDoc.getFooterList()) {
			loPartes.add(loParte._getHdrFtr());
		}
		return new Range(loPartes.toArray(new XmlObject[0]));
	}

	//El XPS se hace desde el PDF
	public void save(String pcRuta, int pnFormato) throws Exception {
		if (pnFormato == 41) {
			CTextoPdf.omXps(CTextoPdf.omParrafos(mxLineas()), pcRuta);
			return;
		}
		try (OutputStream loSalida = new FileOutputStream(pcRuta)) {
			save(loSalida, pnFormato);
		}
	}

	//40 es PDF; cualquier otro formato se guarda como docx
	public void save(OutputStream poSalida, int pnFormato) throws Exception {
		if (pnFormato == 40) {
			poSalida.write(CTextoPdf.omParrafos(mxLineas()));
		} else {
			goDoc.write(poSalida);
		}
	}

	//Los párrafos del cuerpo en orden, y cada fila de tabla como una línea con sus celdas separadas por " | "
	private List<String> mxLineas() {
		List<String> loLineas = new ArrayList<>();
		XmlCursor loCursor = goDoc.getDocument().getBody().newCursor();
		for (boolean llHay = loCursor.toFirstChild(); llHay; llHay = loCursor.toNextSibling()) {
			XmlObject loHijo = loCursor.getObject();
			if (loHijo instanceof CTP) {
				loLineas.add(new Range(loHijo).getText().trim());
			} else if (loHijo instanceof CTTbl) {
				for (CTRow loFila : ((CTTbl) loHijo).getTrList()) {
					StringJoiner loCeldas = new StringJoiner(" | ");
					for (CTTc loCelda : loFila.getTcList()) {
						loCeldas.add(new Range(loCelda).getText().trim().replace('\r', ' '));
					}
					loLineas.add(loCeldas.toString());
				}
			}
		}
		loCursor.dispose();
		return loLineas;
	}
}
