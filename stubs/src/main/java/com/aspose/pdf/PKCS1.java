// Sustituto (stubs/) de la librería de documentos PDF: la clave y el certificado de un archivo
// PKCS#12, que firman en CMS (PKCS#7 separado) con BouncyCastle.
package com.aspose.pdf;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import org.apache.pdfbox.pdmodel.interactive.digitalsignature.SignatureInterface;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

public class PKCS1 implements SignatureInterface {
	private final PrivateKey goClave;
	private final Certificate[] goCadena;

	//Lee la primera clave del archivo pfx con su contraseña
	public PKCS1(String pcPfx, String pcClave) {
		try (InputStream loArchivo = new FileInputStream(pcPfx)) {
			KeyStore loAlmacen = KeyStore.getInstance("PKCS12");
			loAlmacen.load(loArchivo, pcClave.toCharArray());
			String lcAlias = loAlmacen.aliases().nextElement();
			goClave = (PrivateKey) loAlmacen.getKey(lcAlias, pcClave.toCharArray());
			goCadena = loAlmacen.getCertificateChain(lcAlias);
		} catch (IOException loEx) {
			throw new UncheckedIOException(loEx.getMessage(), loEx);
		} catch (Exception loEx) {
			throw new IllegalArgumentException(loEx.getMessage(), loEx);
		}
	}

	//Firma separada (CMS) del contenido que PDFBox entrega
	@Override
	public byte[] sign(InputStream poContenido) throws IOException {
		try {
			CMSSignedDataGenerator loGen = new CMSSignedDataGenerator();
			loGen.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
					.build(new JcaContentSignerBuilder("SHA256with" + goClave.getAlgorithm()).build(goClave),
							(X509Certificate) goCadena[0]));
			loGen.addCertificates(new JcaCertStore(Arrays.asList(goCadena)));
			return loGen.generate(new CMSProcessableByteArray(poContenido.readAllBytes()), false).getEncoded();
		} catch (Exception loEx) {
			throw new IOException(loEx.getMessage(), loEx);
		}
	}
}
