// Sustituto (stubs/) de la librería de documentos Word: el texto de los párrafos (w:p) de una o
// más partes del documento, donde se reemplaza aunque Word haya partido el texto en varios tramos.
package com.aspose.words;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTP;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTR;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTText;

public class Range {
	private final XmlObject[] goPartes;

	Range(XmlObject... poPartes) {
		this.goPartes = poPartes;
	}

	//Cada párrafo termina en un salto de párrafo
	public String getText() {
		StringBuilder loTexto = new StringBuilder();
		for (CTP loParrafo : mxParrafos()) {
			loTexto.append(mxTexto(mxTramos(loParrafo))).append('\r');
		}
		return loTexto.toString();
	}

	//El nuevo texto va tal cual (sin referencias a grupos) en el tramo donde empieza cada hallazgo
	public void replace(Pattern poPatron, String pcNuevo) {
		for (CTP loParrafo : mxParrafos()) {
			List<CTText> loTramos = mxTramos(loParrafo);
			List<int[]> loHallazgos = new ArrayList<>();
			Matcher loBusca = poPatron.matcher(mxTexto(loTramos));
			while (loBusca.find()) {
				loHallazgos.add(new int[] { loBusca.start(), loBusca.end() });
			}
			// De atrás hacia adelante, para que los inicios de los tramos sigan valiendo
			for (int h = loHallazgos.size() - 1; h >= 0; h--) {
				int lnIni = loHallazgos.get(h)[0], lnFin = loHallazgos.get(h)[1], lnPos = 0;
				boolean llPrimero = true;
				for (CTText loTramo : loTramos) {
					String lcValor = loTramo.getStringValue();
					int lnDesde = lnIni - lnPos, lnHasta = lnFin - lnPos;
					lnPos += lcValor.length();
					if (lnDesde >= lcValor.length() || lnHasta <= 0) {
						continue;
					}
					lnDesde = Math.max(lnDesde, 0);
					lnHasta = Math.min(lnHasta, lcValor.length());
					loTramo.setStringValue(lcValor.substring(0, lnDesde) + (llPrimero ? pcNuevo : "") + lcValor.substring(lnHasta));
					XmlCursor loCursor = loTramo.newCursor();
					loCursor.setAttributeText(new QName("http://www.w3.org/XML/1998/namespace", "space"), "preserve");
					loCursor.dispose();
					llPrimero = false;
				}
			}
		}
	}

	private List<CTP> mxParrafos() {
		List<CTP> loParrafos = new ArrayList<>();
		for (XmlObject loParte : goPartes) {
			if (loParte instanceof CTP) {
				loParrafos.add((CTP) loParte);
			}
			for (XmlObject loParrafo : loParte.selectPath(
					"declare namespace w='http://schemas.openxmlformats.org/wordprocessingml/2006/main' .//w:p")) {
				loParrafos.add((CTP) loParrafo);
			}
		}
		return loParrafos;
	}

	private static List<CTText> mxTramos(CTP poParrafo) {
		List<CTText> loTramos = new ArrayList<>();
		for (CTR loRun : poParrafo.getRList()) {
			loTramos.addAll(loRun.getTList());
		}
		return loTramos;
	}

	private static String mxTexto(List<CTText> poTramos) {
		StringBuilder loTexto = new StringBuilder();
		for (CTText loTramo : poTramos) {
			loTexto.append(loTramo.getStringValue());
		}
		return loTexto.toString();
	}
}
