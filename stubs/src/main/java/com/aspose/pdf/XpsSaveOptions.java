// Sustituto (stubs/) de la librería de documentos PDF: opciones de guardado XPS, sin contenido.
package com.aspose.pdf;

public class XpsSaveOptions {
}
