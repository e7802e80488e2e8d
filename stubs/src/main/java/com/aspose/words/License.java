// Sustituto (stubs/) de la librería de documentos Word: como el del PDF, rechaza toda licencia.
package com.aspose.words;

public class License extends com.aspose.pdf.License {
}
