// Sustituto (stubs/) de la librería de documentos Word: un nodo del XML del documento (con Apache
// POI), o una copia suya todavía fuera del documento.
package com.aspose.words;

import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;

public class Node {
	final XmlObject goXml;

	Node(XmlObject poXml) {
		this.goXml = poXml;
	}

	//La copia queda fuera del documento hasta que se inserte
	public Node deepClone(boolean pbHijos) {
		return new Node(goXml.copy());
	}

	public void remove() {
		XmlCursor loCursor = goXml.newCursor();
		loCursor.removeXml();
		loCursor.dispose();
	}

	public Range getRange() {
		return new Range(goXml);
	}
}
