// Sustituto (stubs/) de la librería de documentos PDF, que ningún registro sirve aquí.
// La licencia no se registra nunca: setLicense siempre la rechaza.
package com.aspose.pdf;

import java.io.InputStream;

public class License {

	//Rechaza cualquier licencia
	public void setLicense(InputStream poLicencia) throws Exception {
		throw new IllegalStateException("Sustituto sin licencia: la licencia no se registra.");
	}
}
