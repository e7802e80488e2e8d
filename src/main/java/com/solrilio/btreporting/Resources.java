package com.solrilio.btreporting;

import com.aspose.words.License;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Scanner;
import java.util.regex.Pattern;

//Una sola clase para todos los archivos de recursos
public class Resources {
	
	//Registrar las licencias
	public static void register1(){
		InputStream is = null;
		try{
			//Licencia para Words
			is = getLicenseStream();
         
			// Each setLicense call reads its own stream, so a fresh decoded stream is fetched for
			// every library.
			License loLicWords = new License();
			loLicWords.setLicense(is);
         
			//Licencia para Excel
			is = getLicenseStream();
         
			com.aspose.cells.License loLicCells = new com.aspose.cells.License();
			loLicCells.setLicense(is);
         
			//Licencia para PDF
			is = getLicenseStream();
         
			com.aspose.pdf.License loLic = new com.aspose.pdf.License();
			loLic.setLicense(is);
		}catch (Exception ex) {
		    // A failure skips the remaining registrations and is only printed.
		    ex.printStackTrace();
		}
	}
	
	//Lee el recurso cifrado y lo descifra aplicando XOR a cada caracter
	private static InputStream getLicenseStream(){
		final int bit = 89;
		InputStream is = Resources.class.getResourceAsStream("resources/resource1");
		// The DOTALL pattern with horizon 0 reads the whole resource, line breaks included, into
		// one string.
		String string = new Scanner(is).findWithinHorizon(Pattern.compile(".*", Pattern.DOTALL), 0);
		char[] buffer = string.toCharArray();
      
        String stringLastResult = "";
        // Every character is XORed with the same constant.
        for(int count=0; count< buffer.length; count++) {
            stringLastResult += (char)(buffer[count] ^ bit);
        }
        
		ByteArrayInputStream inputStream = new ByteArrayInputStream(stringLastResult.getBytes());
		return inputStream;
	}

}
