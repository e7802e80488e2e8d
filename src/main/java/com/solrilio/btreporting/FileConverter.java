package com.solrilio.btreporting;

import com.aspose.cells.PdfSaveOptions;
import com.aspose.cells.Workbook;
import com.aspose.pdf.XpsSaveOptions;
import com.aspose.words.Document;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

public class FileConverter {
	
	/**
	 * resCod 0 means no error was recorded, 1 a missing input file, 3 a missing input directory,
	 * and 999 a failed conversion or no file to merge. Neither field is reset between calls, so an earlier code
	 * survives a later successful call.
	 */
	private short resCod = 0;
	private String resMsg = "";
	
	public FileConverter(){
		resCod = 0;
		resMsg = "";
		// Licenses are registered for every new instance, before any conversion can run.
		Resources.register1();
	}
	
	
	/**
	 * Convertir un archivo de tipo Word a formato PDF
	 * @param docInput Archivo word a procesar (doc o docx)
	 * @param pdfOutput Destino del archivo procesado en formato PDF
	 */
	public void docToPdf(String docInput, String pdfOutput){ 
		File file = new File(docInput);
		if(!file.exists()){
			this.resCod = 1;
			this.resMsg = "El archivo Word enviado no existe.";
			return;
		}
		
		// Un error de conversion deja 999 (si no habia otro codigo) y su mensaje.
		try {
			//Abriendo el archivo Word
		    Document doc = new Document(docInput);
		
			//Guardando el archivo como PDF
		    doc.save(pdfOutput, 40);
		}catch (Exception ex) {
		    if(this.resCod == 0) this.resCod = 999;
		    this.resMsg = ex.getMessage();
		    ex.printStackTrace();
		}
	}
	
	/**
	 * Convertir un archivo de tipo Excel a formato PDF
	 * @param xlsInput Archivo Excel a procesar (xls o xlsx)
	 * @param pdfOutput Destino del archivo procesado en formato PDF
	 */
	public void xlsToPdf(String xlsInput, String pdfOutput){ 
		File file = new File(xlsInput);
		if(!file.exists()){
			this.resCod = 1;
			this.resMsg = "El archivo Excel enviado no existe.";
			return;
		}
		
		try{
			//Abriendo el archivo Excel
            Workbook book = new Workbook(xlsInput);
         
            PdfSaveOptions saveOptions = new PdfSaveOptions();
            // Each worksheet is rendered onto a single PDF page instead of being split across
            // pages.
            saveOptions.setOnePagePerSheet(true);
         
            //Guardar el archivo como PDF
            book.save(pdfOutput, saveOptions);
		}catch (Exception ex) {
		    if(this.resCod == 0) this.resCod = 999;
		    this.resMsg = ex.getMessage();
		    ex.printStackTrace();
		}
	}
	
	/**
	 * Convertir un archivo de tipo PDF a formato XPS
	 * @param pdfInput Archivo PDF a procesar
	 * @param xpsOutput Destino del archivo procesado en formato XPS
	 */
	public void pdfToXps(String pdfInput, String xpsOutput){
	    File file = new File(pdfInput);
		if(!file.exists()){
			this.resCod = 1;
			this.resMsg = "El archivo Pdf enviado no existe.";
			return;
		}
	
		try{
	    	//Abre un archivo PDF existente
			com.aspose.pdf.Document pdfFinal = new 
		            com.aspose.pdf.Document(pdfInput);

	        //Crea un objeto XpsSaveOptions y especificar el renderizado XPS
		    XpsSaveOptions saveOptions = new XpsSaveOptions();

	        //Guarda el archiv Pdf a un archivo XPS usando la opciones de renderizado XPS
		    pdfFinal.save(xpsOutput, saveOptions);
		    
		}catch (Exception loExe) {
          // An earlier nonzero code is kept, and 999 is set only when none was recorded. The
          // message is always replaced.
          if(this.resCod == 0) this.resCod = 999;
          this.resMsg = loExe.getMessage();
          loExe.printStackTrace();
      }
	}
	
	/**
	 * Convertir uno o más archivos del tipo Word (doc, docx) y PDF a un solo
	 * archivo PDF
	 * @param inputFiles Arreglo de direcciones completas de todos los archivos a procesar
	 * @param inputDir Directorio de donde tomar la lista de archivos a procesar (en caso no se use inputFiles)
	 * @param outputPDF Archivo PDF resultado
	 */
	public void filesToPdf(String[] inputFiles, String inputDir, String outputPDF) {
		//Unir todo al objeto de la libreria PDF
		com.aspose.pdf.Document pdfFinal = null;
		
		//***Adjuntando listado de archivos enviados***//
		if(inputFiles != null) {
			// Files are merged in array order. The first missing file ends the call before
			// anything is saved, discarding pages already gathered.
			for(int i=0; i<inputFiles.length; i++){ 
				String fileName = inputFiles[i];
			
				//Verificar que el archivo exista
				File file = new File(fileName);
				if(!file.exists()){
					this.resCod = 1;
					this.resMsg = "El archivo enviado no existe. "+fileName+".";
					return;
				}
			
				//***Agregar el archivo para unirlo***//
				pdfFinal = appendFileToPdf(fileName, pdfFinal);
			}
		}
		else { //***Adjuntando todos los archivos del directorio enviado***//
			File path = new File(inputDir);
			if(!path.isDirectory()){
				this.resCod = 3;
				this.resMsg = "El directorio enviado no existe.";
				return;
			}
			// listFiles gives no guaranteed order, so page order in the merged result may differ
			// between systems.
			File[] files = path.listFiles();
			for(int i = 0; i < files.length; i++){
	             if(files[i].isFile()){ //this line weeds out other directories/folders
	                 // Only names ending exactly in .doc, .docx or .pdf are merged. The check is
	                 // case-sensitive, and other files are skipped without any code being set.
	                 pdfFinal = appendFileToPdf(files[i].getAbsolutePath(), pdfFinal);
	             }
	        }
		}
		
		//Sin archivos que unir no hay documento que guardar
		if(pdfFinal == null) {
			if(this.resCod == 0) this.resCod = 999;
			this.resMsg = "No hay archivos Word o PDF que unir.";
			return;
		}
		
		//Guarda las modificaciones en un nuevo archivo de salida.
		pdfFinal.save(outputPDF);
	}
	
	/**
	 * Usar una instancia ya existente de com.aspose.pdf.Document para agregar el archivo adecuado
	 * Esto depende de la extensión del archivo.
	 * @param dir Archivo completo a agregar
	 * @param pdfFinal Objeto con todos los archivos a insertarse
	 * @return com.aspose.pdf.Document
	 */
	private com.aspose.pdf.Document appendFileToPdf(String dir, com.aspose.pdf.Document pdfFinal){
		//Adjuntar el archivo docx al objeto principal
		if(dir.endsWith(".doc") || dir.endsWith(".docx")){
			//Crear un flujo de salida para el archivo en formato PDF
			ByteArrayOutputStream outStreamPdf = new ByteArrayOutputStream();
			
			//Abriendo el archivo Word
		    Document doc = null;
			// A Word file is converted to PDF in memory, then read back so its pages can join the
			// others.
			try {
				doc = new Document(dir);
			    //Guardando el archivo como PDF
				doc.save(outStreamPdf, 40);
			} 
			catch (Exception e) {
			   //El archivo que no se convierte queda fuera de la union
			   if(this.resCod == 0) this.resCod = 999;
			   this.resMsg = e.getMessage();
			   e.printStackTrace();
			   return pdfFinal;
			}
			
			// Create an input stream to this file
			ByteArrayInputStream inputStream = new ByteArrayInputStream(outStreamPdf.toByteArray());

            //Si el objeto es nulo entonces lo crea.
			if(pdfFinal == null) {
				// The first accepted file becomes the base document; later files only add their
				// pages to it.
				pdfFinal = new com.aspose.pdf.Document(inputStream);
	        }
			else { //De lo contrario le agrega las paginas del archivo nuevo
			     //Agrega el archivo PDF a un objeto nuevo
			     com.aspose.pdf.Document pdfNuevo = new com.aspose.pdf.Document(inputStream);
			     
			     //Agrega todas las paginas de los archivos Pdf a uno solo
			     pdfFinal.getPages().add(pdfNuevo.getPages());
		    }
        } //Adjuntar el archivo pdf al objeto principal
		else if(dir.endsWith(".pdf")){
			 //Si el objeto es nulo entonces lo crea.
			 if(pdfFinal == null)
				pdfFinal = new com.aspose.pdf.Document(dir);
			 else {
			     
				 //Agrega el archivo PDF a un objeto nuevo
			     com.aspose.pdf.Document pdfNuevo = new com.aspose.pdf.Document(dir);
			     
			     //Agrega todas las paginas de los archivos Pdf a uno solo
			     pdfFinal.getPages().add(pdfNuevo.getPages());
			 }
		}
		//-----------------------------------------------------------//
		return pdfFinal;
	}
	
	/***Getters y Setters***/
	public short getResCod() {
		return resCod;
	}

	public void setResCod(short resCod) {
		this.resCod = resCod;
	}

	public String getResMsg() {
		return resMsg;
	}

	public void setResMsg(String resMsg) {
		this.resMsg = resMsg;
	}
	//----------------------------------------------//
	
	
}
