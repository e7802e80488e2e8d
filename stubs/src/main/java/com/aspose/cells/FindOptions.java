// Sustituto (stubs/) de la librería de documentos Excel: opciones sin contenido.
package com.aspose.cells;

public class FindOptions {
}
