/*
 * Checks the permissions and digital signatures that Report puts on its PDFs. Each output goes to
 * a temporary folder and is reopened with PDFBox. The signature is verified with Bouncy Castle and
 * its certificate is matched against the example keystore. The tests cover permissions alone,
 * signing alone, both together, and a wrong keystore password, which must give 999 and leave no
 * file.
 */
package com.solrilio.btreporting;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

//Permisos y firma digital de los PDF de Report
class PdfSeguridadTest {
	@TempDir
	Path goDir;

	//Abre sin clave; devuelve los permisos en el orden de Report más la impresión de alta calidad
	private static boolean[] mxPermisos(Path poPdf) throws Exception {
		// Loading with no password works only if no user password was set, and isEncrypted shows
		// that the permissions were written at all.
		try (PDDocument loPdf = Loader.loadPDF(poPdf.toFile())) {
			assertTrue(loPdf.isEncrypted());
			AccessPermission lo = loPdf.getCurrentAccessPermission();
			// Index 5 is canModify and index 6 canPrintFaithful; the other tests read these
			// positions.
			return new boolean[] { lo.canAssembleDocument(), lo.canExtractContent(), lo.canPrint(), lo.canFillInForm(),
					lo.canModifyAnnotations(), lo.canModify(), lo.canPrintFaithful(), lo.canExtractForAccessibility() };
		}
	}

	//La firma cubre todo el archivo menos su propio contenido y valida con el certificado del pfx
	private static void mxVerificarFirma(Path poPdf) throws Exception {
		byte[] loBytes = Files.readAllBytes(poPdf);
		// Signing must not leave a sibling file behind, named with an X before .pdf (for example
		// wX.pdf next to w.pdf).
		assertFalse(Files.exists(Path.of(poPdf.toString().replace(".pdf", "X.pdf"))));
		try (PDDocument loPdf = Loader.loadPDF(loBytes)) {
			PDSignature loFirma = loPdf.getLastSignatureDictionary();
			int[] loRango = loFirma.getByteRange();
			// The byte range is [start1, length1, start2, length2]. When start2 + length2 equals
			// the file length, nothing was appended after signing.
			assertEquals(loBytes.length, loRango[2] + loRango[3]);
			assertEquals("Signature Reason|Contact|Location", loFirma.getReason() + "|" + loFirma.getContactInfo() + "|" + loFirma.getLocation());
			// The signature is a detached CMS. The signed bytes are the file minus the signature
			// hole, and getContents gives the CMS data stored in that hole.
			CMSSignedData loCms = new CMSSignedData(new CMSProcessableByteArray(loFirma.getSignedContent(loBytes)),
					loFirma.getContents(loBytes));
			SignerInformation loFirmante = loCms.getSignerInfos().getSigners().iterator().next();
			// The signer's certificate is picked by its signer id from the certificates embedded
			// in the CMS, and verify then checks the signature over the signed bytes.
			X509CertificateHolder loCert = (X509CertificateHolder) loCms.getCertificates().getMatches(loFirmante.getSID()).iterator().next();
			assertTrue(loFirmante.verify(new JcaSimpleSignerInfoVerifierBuilder().build(loCert)));
			KeyStore loPfx = KeyStore.getInstance("PKCS12");
			loPfx.load(new FileInputStream("examples/prueba.pfx"), "secreto".toCharArray());
			// The embedded certificate must be byte for byte the one stored under the alias prueba
			// in the example keystore.
			assertArrayEquals(loPfx.getCertificate("prueba").getEncoded(), loCert.getEncoded());
		}
	}

	//Los permisos del ejemplo (copiar, imprimir, lectores de pantalla), y la impresión degradada sola
	@Test
	void permisos() throws Exception {
		Report loRep = new Report(ReportTest.mxXml());
		Path loPdf = goDir.resolve("p.pdf");
		loRep.omXLStoPdf(loPdf.toString(), loRep.isGbSetPrivileges(), loRep.getGoPrivileges(), false, "", "");
		// The definition's flags have print off and high-quality printing on. Print still comes
		// back on here, and the test expects that.
		assertArrayEquals(new boolean[] { false, true, true, false, false, false, true, true }, mxPermisos(loPdf));

		// Here print is on and high-quality printing is off, and the eight flags must come back
		// exactly as given.
		loRep.omWordtoPdf(loPdf.toString(), true, new boolean[] { false, false, true, false, false, false, false, false }, false, "", "");
		assertArrayEquals(new boolean[] { false, false, true, false, false, false, false, false }, mxPermisos(loPdf));
		// The code is checked only after both writes.
		assertEquals(0, loRep.getResCod());
	}

	@Test
	void firmaSinPermisos() throws Exception {
		Report loRep = new Report(ReportTest.mxXml());
		Path loPdf = goDir.resolve("w.pdf");
		// Privileges are off, so the PDF is not encrypted; mxPermisos, which asserts encryption,
		// is therefore not called.
		loRep.omWordtoPdf(loPdf.toString(), false, loRep.getGoPrivileges(), true, loRep.getGcPfxFile(), loRep.getGcSignPassword());
		assertEquals(0, loRep.getResCod());
		mxVerificarFirma(loPdf);
	}

	@Test
	void firmaConPermisos() throws Exception {
		Report loRep = new Report(ReportTest.mxXml());
		Path loPdf = goDir.resolve("x.pdf");
		loRep.omXLStoPdf(loPdf.toString(), true, loRep.getGoPrivileges(), true, loRep.getGcPfxFile(), loRep.getGcSignPassword());
		assertEquals(0, loRep.getResCod());
		mxVerificarFirma(loPdf);
		// Signing together with permissions must still leave canModify off.
		assertFalse(mxPermisos(loPdf)[5]);
	}

	@Test
	void firmaConClaveErrada() throws Exception {
		Report loRep = new Report(ReportTest.mxXml());
		Path loPdf = goDir.resolve("e.pdf");
		// A wrong keystore password must give 999 and leave no PDF, not even an unsigned one.
		loRep.omXLStoPdf(loPdf.toString(), false, loRep.getGoPrivileges(), true, loRep.getGcPfxFile(), "otra");
		assertEquals(999, loRep.getResCod());
		assertFalse(loRep.getResMsg().isEmpty());
		assertFalse(Files.exists(loPdf));
	}
}
