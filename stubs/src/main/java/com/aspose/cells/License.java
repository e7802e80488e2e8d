// Sustituto (stubs/) de la librería de documentos Excel: como el del PDF, rechaza toda licencia.
package com.aspose.cells;

public class License extends com.aspose.pdf.License {
}
