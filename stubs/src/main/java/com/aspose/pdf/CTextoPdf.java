// Sustituto (stubs/): ayudante común de los sustitutos de las librerías de Word y Excel, que no
// existe en la librería original. Dibuja texto simple en páginas PDF con PDFBox: párrafos en hojas
// A4, o cada hoja de cálculo como una grilla de celdas en una sola página; y guarda esas páginas
// como XPS.
package com.aspose.pdf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

public final class CTextoPdf {
	private static final PDType1Font goLetra = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
	private static final float gnTamano = 10;
	private static final float gnLinea = 12;
	private static final float gnMargen = 40;

	private CTextoPdf() {
	}

	//El XPS se hace desde el PDF ya dibujado
	public static void omXps(byte[] poPdf, String pcRuta) {
		Document loXps = new Document(new ByteArrayInputStream(poPdf));
		loXps.save(pcRuta, new XpsSaveOptions());
		loXps.dispose();
	}

	//Párrafos partidos al ancho de la página, con las páginas que hagan falta
	public static byte[] omParrafos(List<String> poParrafos) throws IOException {
		PDRectangle loHoja = PDRectangle.A4;
		List<String> loLineas = new ArrayList<>();
		for (String lcParrafo : poParrafos) {
			for (String lcLinea : lcParrafo.split("[\\r\\n\\u000b]", -1)) {
				mxPartir(mxLimpiar(lcLinea), loHoja.getWidth() - 2 * gnMargen, loLineas);
			}
		}
		int lnPorHoja = (int) ((loHoja.getHeight() - 2 * gnMargen) / gnLinea);
		try (PDDocument loPdf = new PDDocument()) {
			for (int lnIni = 0; lnIni == 0 || lnIni < loLineas.size(); lnIni += lnPorHoja) {
				PDPage loPagina = new PDPage(loHoja);
				loPdf.addPage(loPagina);
				try (PDPageContentStream loTrazo = new PDPageContentStream(loPdf, loPagina)) {
					for (int i = lnIni; i < Math.min(lnIni + lnPorHoja, loLineas.size()); i++) {
						mxEscribir(loTrazo, gnMargen, loHoja.getHeight() - gnMargen - (i - lnIni + 1) * gnLinea, loLineas.get(i));
					}
				}
			}
			return mxBytes(loPdf);
		}
	}

	//Una página por hoja, del tamaño de su grilla: cada columna tan ancha como su texto más largo
	public static byte[] omHojas(List<List<String[]>> poHojas) throws IOException {
		try (PDDocument loPdf = new PDDocument()) {
			for (List<String[]> loFilas : poHojas) {
				List<Float> loAnchos = new ArrayList<>();
				for (String[] loFila : loFilas) {
					for (int c = 0; c < loFila.length; c++) {
						loFila[c] = mxLimpiar(loFila[c]);
						float lnAncho = mxAncho(loFila[c]) + gnTamano;
						if (c == loAnchos.size()) {
							loAnchos.add(lnAncho);
						} else {
							loAnchos.set(c, Math.max(loAnchos.get(c), lnAncho));
						}
					}
				}
				float lnTotal = 2 * gnMargen;
				for (float lnAncho : loAnchos) {
					lnTotal += lnAncho;
				}
				float lnAlto = 2 * gnMargen + loFilas.size() * gnLinea;
				PDPage loPagina = new PDPage(new PDRectangle(lnTotal, lnAlto));
				loPdf.addPage(loPagina);
				try (PDPageContentStream loTrazo = new PDPageContentStream(loPdf, loPagina)) {
					for (int f = 0; f < loFilas.size(); f++) {
						float lnX = gnMargen;
						for (int c = 0; c < loFilas.get(f).length; c++) {
							mxEscribir(loTrazo, lnX, lnAlto - gnMargen - (f + 1) * gnLinea, loFilas.get(f)[c]);
							lnX += loAnchos.get(c);
						}
					}
				}
			}
			return mxBytes(loPdf);
		}
	}

	//Cambia por '?' lo que la letra estándar no puede dibujar
	private static String mxLimpiar(String pcTexto) {
		StringBuilder loTexto = new StringBuilder();
		for (char lcLetra : pcTexto.toCharArray()) {
			try {
				goLetra.encode(String.valueOf(lcLetra));
				loTexto.append(lcLetra);
			} catch (IllegalArgumentException | IOException loEx) {
				loTexto.append(lcLetra == '\t' ? ' ' : '?');
			}
		}
		return loTexto.toString();
	}

	private static float mxAncho(String pcTexto) throws IOException {
		return goLetra.getStringWidth(pcTexto) / 1000 * gnTamano;
	}

	//Parte la línea por palabras para que quepa en el ancho
	private static void mxPartir(String pcLinea, float pnAncho, List<String> poLineas) throws IOException {
		String lcActual = "";
		for (String lcPalabra : pcLinea.split(" ", -1)) {
			String lcPrueba = lcActual.isEmpty() ? lcPalabra : lcActual + " " + lcPalabra;
			if (!lcActual.isEmpty() && mxAncho(lcPrueba) > pnAncho) {
				poLineas.add(lcActual);
				lcActual = lcPalabra;
			} else {
				lcActual = lcPrueba;
			}
		}
		poLineas.add(lcActual);
	}

	private static void mxEscribir(PDPageContentStream poTrazo, float pnX, float pnY, String pcTexto) throws IOException {
		poTrazo.beginText();
		poTrazo.setFont(goLetra, gnTamano);
		poTrazo.newLineAtOffset(pnX, pnY);
		poTrazo.showText(pcTexto);
		poTrazo.endText();
	}

	private static byte[] mxBytes(PDDocument poPdf) throws IOException {
		ByteArrayOutputStream loSalida = new ByteArrayOutputStream();
		poPdf.save(loSalida);
		return loSalida.toByteArray();
	}
}
