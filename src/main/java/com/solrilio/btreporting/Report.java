/*
 * Parses an XML report request into parameters and query results, then fills Aspose Excel or Word
 * templates with them and saves the result as a file, PDF, CSV or XPS. The XML constructor runs
 * mxProcesar once. It sorts parameter entries into system settings (paths, template paths,
 * printer, PDF privilege and signature flags) and plain fields in goCampos. Queries with Top 1 are
 * flattened into goCampos; other queries are kept in goConsultas. Each export method rebuilds the
 * filled workbook (mxToXlsStream) or document (mxToWordStream) from those lists and the template
 * path, so a template path must be set before exporting. PDF exports can then be restricted and
 * signed in memory. The constructor and every export method catch their own exceptions into resCod
 * and resMsg instead of throwing, so callers must check getResCod after each call.
 */
package com.solrilio.btreporting;

import com.aspose.cells.Cell;
import com.aspose.cells.Cells;
import com.aspose.cells.FindOptions;
import com.aspose.cells.PdfSaveOptions;
import com.aspose.cells.PivotTable;
import com.aspose.cells.Style;
import com.aspose.cells.StyleFlag;
import com.aspose.cells.Workbook;
import com.aspose.cells.Worksheet;
import com.aspose.pdf.PKCS1;
import com.aspose.pdf.facades.DocumentPrivilege;
import com.aspose.pdf.facades.PdfFileSecurity;
import com.aspose.pdf.facades.PdfFileSignature;
import com.aspose.words.Node;
import com.aspose.words.Table;

import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Holds the parsed request for its whole lifetime; the lists are filled only during construction
 * and are read, never changed, by the exports, so several exports from one instance use the same
 * data.
 */
public class Report {
    
    // Propiedades X datos
    private String gcXml;  
    
    /**
     * Taken from the root Nombre, Usuario and Codigo elements; a non-numeric Codigo makes
     * Long.parseLong throw and stops parsing.
     */
    private String gcNombre;
    private String gcUser;
    private long   gnCodigo;
    /**
     * Scalar values substituted for #name# markers: non-system parameters, plus one entry per
     * column, named query.description, for each query whose Top is 1.
     */
    private List<CCampo> goCampos;
    /**
     * Multi-row queries; each column holds a list of cells, and the first column's cell count
     * decides how many rows are generated in the templates.
     */
    private List<CConsulta> goConsultas;
    
    // Propiedades Output
    private String gcToFilePath;
    /**
     * Filled from _PATHFILE, _PATHPDF and _PATHXPS and exposed through getters; the export methods
     * take their destination as an argument rather than reading these.
     */
    private String gcToPdfPath;
    private String gcToXpsPath;
    
    private String gcPrinter;
    
    // Propiedades Templates
    private String gcWordTemplateFullPath;
    /**
     * Opened by mxToXlsStream and mxToWordStream; empty after the XML constructor unless _PLANTXLS
     * or _PLANTDOC was given, and null after the no-argument constructor unless set.
     */
    private String gcXLSTemplateFullPath;

    // Propiedades PDF
    private boolean gbSetPrivileges;
    /**
     * Eight flags in the order _ASSEMBLY, _COPY, _DEGPRINT, _FILLIN, _ANOTACION, _CONTENIDO,
     * _PRINT, _SCREEN; mxPrivilegedPdfStream reads indexes 0 to 7 in the same order.
     */
    private boolean[] goPrivileges;
    private boolean gbSetSign;
    private String gcPfxFile;
    private String gcSignPassword;
    
    /**
     * 0 means success, 100 a value that failed integer or decimal parsing, 999 any other failure.
     * Catch blocks only write 999 when the code is still 0, so an earlier 100 survives, while
     * resMsg always holds the latest message.
     */
    private short resCod = 0;
    private String resMsg = "";

    /**
     * Leaves gcXml, every path and goPrivileges null; the caller must set a template path and pass
     * its own privilege array before exporting.
     */
    public Report() {
    	Resources.register1();
    	this.goCampos = new LinkedList<>();
    	this.goConsultas = new LinkedList<>();
    }
    
    /**
     * Defaults are assigned before parsing so values found in the XML override them. A malformed
     * request does not throw; it leaves resCod and resMsg set and the lists partly filled.
     */
    public Report(String pcXml) {
        Resources.register1();
        this.gcXml = pcXml;
        this.goCampos = new LinkedList<>();
        this.goConsultas = new LinkedList<>();
        
        // Propiedades Templates
        this.gcWordTemplateFullPath = "";
        this.gcXLSTemplateFullPath = "";
        
        // Propiedades Output
        this.gcToFilePath = "";
        this.gcToPdfPath = "";
        this.gcToXpsPath = "";
        
        this.gcPrinter = "";
        
        // Propiedades PDF
        this.gbSetPrivileges = false;
        // All eight flags start false, so with _PRIVILEG set to S anything not explicitly set to S
        // stays forbidden.
        this.goPrivileges = new boolean[8];
        this.gbSetSign = false;
        this.gcPfxFile = "";
        this.gcSignPassword = "";
        
        this.resCod = 0;
        this.resMsg = "";
        
        try {
            mxProcesar();
        } catch (Exception loEx) {
            // Keeps a code already set to 100 by a format check; any other failure becomes 999.
            if (this.resCod == 0) {
                this.resCod = 999;
            }
            this.resMsg = loEx.getMessage();
            loEx.printStackTrace();
        }
    }
    
    /**
     * Walks the root element's children in document order. Element names are trimmed and compared
     * exactly, so case matters. Parametros entries become CCampo objects, and Consultas entries
     * become either fields or CConsulta objects. The first exception aborts the walk and leaves
     * whatever was parsed so far.
     */
    private void mxProcesar() throws Exception {
        SAXBuilder loBuild = new SAXBuilder();
        // No resolver entidades ni DTD externas
        loBuild.setFeature("http://xml.org/sax/features/external-general-entities", false);
        loBuild.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        loBuild.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        // Builds the whole document in memory from the request string; invalid XML throws here,
        // before any field is set.
        Document loDoc = loBuild.build(new StringReader(this.gcXml));
        
        Element loActElem = null;
        Element loActElemChild1 = null;
        Element loActElemChild2 = null;
        Element loActElemChild3 = null;
        Element loActElemChild4 = null;
        Element loActElemChild5 = null;
        Element loActColumnas = null;
        
        CCampo loCampoAct = null;
        CConsulta loConsultaAct = null;
        CColumna loColumnaAct = null;
        List< CColumna > loColumnasActs = null;
        
        CCelda loCeldaAct = null;
        List< CCelda > loCeldasActs = null;
        
        String lcNombreCons = "";
        String lcTipoColumn = "";
        String lcValorCelda = "";
        int lnTope = 0;
        int lnFilas = 0;
        int lnColumnas = 0;
        
        for (Object loObjAct : loDoc.getRootElement().getChildren()) {
            loActElem = (Element) loObjAct;
            if (loActElem.getName().trim().compareTo("Nombre") == 0) {
                this.gcNombre = loActElem.getText().trim();
            }
            if (loActElem.getName().trim().compareTo("Codigo") == 0) {
                // A missing or non-numeric Codigo text throws NumberFormatException, which the
                // constructor records as 999.
                this.gnCodigo = Long.parseLong(loActElem.getText().trim());
            }
            if (loActElem.getName().trim().compareTo("Usuario") == 0) {
                this.gcUser = loActElem.getText().trim();
            }
            if (loActElem.getName().trim().compareTo("Parametros") == 0) {
                for (Object loObjAct1 : loActElem.getChildren()) {
                    loActElemChild1 = (Element) loObjAct1;
                    
                    // One CCampo per parameter element; Nombre, Tipo and Valor may come in any
                    // order, and a repeated child overwrites the earlier one.
                    loCampoAct = new CCampo();
                    
                    for (Object loObjAct2 : loActElemChild1.getChildren()) {
                        loActElemChild2 = (Element) loObjAct2;
                        if (loActElemChild2.getName().trim().compareTo("Nombre") == 0) {
                            loCampoAct.setGcNombre(loActElemChild2.getText().trim());
                        }
                        if (loActElemChild2.getName().trim().compareTo("Tipo") == 0) {
                            loCampoAct.setGcTipo(loActElemChild2.getText().trim());
                        }
                        if (loActElemChild2.getName().trim().compareTo("Valor") == 0) {
                            loCampoAct.setGcValor(loActElemChild2.getText().trim());
                        }
                    }
                    
                    //Si es tipo Fecha, cambiar formato
                    if (loCampoAct.getGcTipo().compareTo("D") == 0) {
                        // Type D values get hyphens turned into slashes before they are stored or
                        // matched against system names.
                        loCampoAct.setGcValor(mxTransfFecha(loCampoAct.getGcValor()));
                    }
                    
                    //Ruta completa + nombre archivo output
                    //PathFile
                    if (loCampoAct.getGcNombre().compareTo("_PATHFILE") == 0) {
	                    // System parameters are recognised by exact name and consumed with
	                    // continue, so they never reach goCampos and cannot be used as #name#
	                    // markers in a template.
	                    this.gcToFilePath = loCampoAct.getGcValor();
	                    continue;
                    }
                    //PathPdf
                    if (loCampoAct.getGcNombre().compareTo("_PATHPDF") == 0) {
	                    this.gcToPdfPath = loCampoAct.getGcValor();
	                    continue;
                    }
                    //PathXps
                    if (loCampoAct.getGcNombre().compareTo("_PATHXPS") == 0) {
	                    this.gcToXpsPath = loCampoAct.getGcValor();
	                    continue;
                    }
                    
                    // Otros campos y templates
                    //Plantilla XLS
                    if (loCampoAct.getGcNombre().compareTo("_PLANTXLS") == 0) {
	                    this.gcXLSTemplateFullPath = loCampoAct.getGcValor();
	                    continue;
                    }
                    //Plantilla word
                    if (loCampoAct.getGcNombre().compareTo("_PLANTDOC") == 0) {
	                    this.gcWordTemplateFullPath = loCampoAct.getGcValor();
	                    continue;
                    }
                    
                    //Printer
                    if (loCampoAct.getGcNombre().compareTo("_PRINTER") == 0) {
                    	this.gcPrinter = loCampoAct.getGcValor();
 	                    continue;
                     }
                    
					// Setteo de Privilegios
					// Set Privileges?
					if (loCampoAct.getGcNombre().compareTo("_PRIVILEG") == 0) {
						// Only the exact value S turns a flag on; any other text, including a
						// lowercase s, leaves it false.
						this.gbSetPrivileges = (loCampoAct.getGcValor().compareTo("S") == 0);
						continue;
					}
					// Assembly Document?
					if (loCampoAct.getGcNombre().compareTo("_ASSEMBLY") == 0) {
						// Each privilege parameter writes one fixed slot of goPrivileges; a
						// repeated parameter keeps its last value.
						this.goPrivileges[0] = (loCampoAct.getGcValor().compareTo("S") == 0);
						continue;
					}
					// Copy Content?
					if (loCampoAct.getGcNombre().compareTo("_COPY") == 0) {
						this.goPrivileges[1] = (loCampoAct.getGcValor().compareTo("S") == 0);
						continue;
					}
					// Print Degraded?
					if (loCampoAct.getGcNombre().compareTo("_DEGPRINT") == 0) {
						this.goPrivileges[2] = (loCampoAct.getGcValor().compareTo("S") == 0);
						continue;
					}
					// Fill in Form Fields?
					if (loCampoAct.getGcNombre().compareTo("_FILLIN") == 0) {
						this.goPrivileges[3] = (loCampoAct.getGcValor().compareTo("S") == 0);
						continue;
					}
					// Modify Annotations?
					if (loCampoAct.getGcNombre().compareTo("_ANOTACION") == 0) {
						this.goPrivileges[4] = (loCampoAct.getGcValor().compareTo("S") == 0);
						continue;
					}
					// Modify Contents?
					if (loCampoAct.getGcNombre().compareTo("_CONTENIDO") == 0) {
						this.goPrivileges[5] = (loCampoAct.getGcValor().compareTo("S") == 0);
						continue;
					}
					// Print Document?
					if (loCampoAct.getGcNombre().compareTo("_PRINT") == 0) {
						this.goPrivileges[6] = (loCampoAct.getGcValor().compareTo("S") == 0);
						continue;
					}
					// Use Screen Readers?
					if (loCampoAct.getGcNombre().compareTo("_SCREEN") == 0) {
						this.goPrivileges[7] = (loCampoAct.getGcValor().compareTo("S") == 0);
						continue;
					}
					
					// Parametros de firma
					// Digitally Sign?
					if (loCampoAct.getGcNombre().compareTo("_FIRMADIG") == 0) {
						// _FIRMADIG, _PFXFILE and _FIRMAPASS are only stored here; signing happens
						// only when an export receives setSign true.
						this.gbSetSign = (loCampoAct.getGcValor().compareTo("S") == 0);
						continue;
					}
					// pfxFile
					if (loCampoAct.getGcNombre().compareTo("_PFXFILE") == 0) {
						this.gcPfxFile =  loCampoAct.getGcValor();
						continue;
					}
					// signPassword
					if (loCampoAct.getGcNombre().compareTo("_FIRMAPASS") == 0) {
						this.gcSignPassword = loCampoAct.getGcValor();
						continue;
					}
                    
                    //Si no es un parametro de sistema, agregar a la lista
                    this.goCampos.add(loCampoAct);
                }
            }
            
            // Unlike the other root elements, this name is compared without trimming.
            if (loActElem.getName().compareTo("Consultas") == 0) {
                for (Object loObjAct1 : loActElem.getChildren()) {
                    // Nombre, Top and Columnas are read into variables declared outside this loop,
                    // so a query that lacks one of them reuses the previous query's value; lnTope
                    // starts at 0, which sends a first query without Top to the multi-row branch.
                    loActElemChild1 = (Element) loObjAct1;
                    // Leer nodos hijos
                    for (Object loObjAct2 : loActElemChild1.getChildren()) {
                        loActElemChild2 = (Element) loObjAct2;
                        if (loActElemChild2.getName().trim().compareTo("Nombre") == 0) {
                            lcNombreCons = loActElemChild2.getText().trim();
                        }
                        if (loActElemChild2.getName().trim().compareTo("Top") == 0) {
                            lnTope = Integer.parseInt(loActElemChild2.getText().trim());
                        }
                        if (loActElemChild2.getName().trim().compareTo("Columnas") == 0) {
                            loActColumnas = loActElemChild2;
                        }
                    }
                    
                    //Si el top es 1, pasar todas las columnas a la lista de campos
                    if (lnTope == 1) {
                        // Leer las descripciones como parametros y mostrarlos
                        for (Object loObject2 : loActColumnas.getChildren()) {
                            // The field takes the column's Descripcion prefixed with the query
                            // name and its Tipo; lcTipoColumn carries that type into the value
                            // conversion below, so Tipo must come before Filas for a D column to
                            // be converted.
                            loCampoAct = new CCampo();
                            loActElemChild2 = (Element) loObject2;
                            // Leer entradas y Cargar en el objeto de tipo campo
                            for (Object loObject3 : loActElemChild2.getChildren()) {
                                loActElemChild3 = (Element) loObject3;
                                                                
                                if (loActElemChild3.getName().trim().compareTo("Descripcion") == 0) {
                                    loCampoAct.setGcNombre(lcNombreCons + "." + loActElemChild3.getText().trim());
                                }
                                if (loActElemChild3.getName().trim().compareTo("Tipo") == 0) {
                                    lcTipoColumn = loActElemChild3.getText().trim();
                                    loCampoAct.setGcTipo(lcTipoColumn);
                                }
                                if (loActElemChild3.getName().trim().compareTo("Filas") == 0) {
                                    // Recorrer las filas y pasar el valor al campo
                                    for (Object loObject4 : loActElemChild3.getChildren()) {
                                        loActElemChild4 = (Element) loObject4;
                                        for (Object loObject5 : loActElemChild4.getChildren()) {
                                            loActElemChild5 = (Element) loObject5;
                                            if (loActElemChild5.getName().trim().compareTo("Valor") == 0) {
                                                // With several rows, each Valor overwrites the
                                                // previous one, so the field ends up with the last
                                                // row's value.
                                                lcValorCelda = loActElemChild5.getText().trim();
                                                if (lcTipoColumn.compareTo("D") == 0) {
                                                    lcValorCelda = mxTransfFecha(lcValorCelda);
                                                }
                                                loCampoAct.setGcValor(lcValorCelda);
                                            }
                                        }
                                    }
                                }
                            }
                            this.goCampos.add(loCampoAct);
                        }
                        // Single-row queries are consumed entirely as fields and never added to
                        // goConsultas.
                        continue;
                    } else {
                        // Multi-row query: each column keeps its own ordered cell list, which the
                        // templates expand into table or sheet rows.
                        loConsultaAct = new CConsulta();
                        loConsultaAct.setGcNombre(lcNombreCons);
                        
                        loColumnasActs = new LinkedList< CColumna >();
                        
                        lnColumnas = 0;
                        // Leer las columnas
                        for (Object loObject2 : loActColumnas.getChildren()) {
                            // 1-based column position, stored in each cell together with its row
                            // number.
                            lnColumnas ++;
                            
                            loActElemChild2 = (Element) loObject2;
                            loColumnaAct = new CColumna(); 
                            
                            // Leer entradas y Cargar en el objeto de tipo columna
                            for (Object loObject3 : loActElemChild2.getChildren()) {
                                loActElemChild3 = (Element) loObject3;
                                                                
                                if (loActElemChild3.getName().trim().compareTo("Descripcion") == 0) {
                                    loColumnaAct.setGcDescripcion(lcNombreCons + "." + loActElemChild3.getText().trim());
                                }
                                if (loActElemChild3.getName().trim().compareTo("Tipo") == 0) {
                                    loColumnaAct.setGcTipo(loActElemChild3.getText().trim());
                                    lcTipoColumn = loColumnaAct.getGcTipo();
                                }
                                if (loActElemChild3.getName().trim().compareTo("Filas") == 0) {
                                    //Instanciar lista de celdas
                                    loCeldasActs = new LinkedList< CCelda >();
                                    
                                    lnFilas = 0;
                                    // Recorrer las filas y pasarlas a las celdas
                                    for (Object loObject4 : loActElemChild3.getChildren()) {
                                        lnFilas ++;
                                        
                                        loActElemChild4 = (Element) loObject4;
                                        // Leer entradas y Cargar en el objeto de tipo celda
                                        for (Object loObject5 : loActElemChild4.getChildren()) {
                                            // A cell object is created for every child but added
                                            // only when the child is a Valor.
                                            loCeldaAct = new CCelda();
                                            loActElemChild5 = (Element) loObject5;
                                            if (loActElemChild5.getName().trim().compareTo("Valor") == 0) {
                                                lcValorCelda = loActElemChild5.getText().trim();
                                                if (lcTipoColumn.compareTo("D") == 0) {
                                                    lcValorCelda = mxTransfFecha(lcValorCelda);
                                                }
                                                loCeldaAct.setGcValor(lcValorCelda);
                                                loCeldaAct.setGnColumna(lnColumnas);
                                                loCeldaAct.setGnFila(lnFilas);
                                                //Agregar la celda a la lista
                                                loCeldasActs.add(loCeldaAct);
                                            }
                                        }
                                        //Ingresar las celdas a la Columna
                                        loColumnaAct.setGoCeldas(loCeldasActs);
                                    }
                                }
                            }
                            // Agregar la columna a la lista de columnas
                            loColumnasActs.add(loColumnaAct);
                        }
                        // Poner la lista de columnas en la consulta
                        loConsultaAct.setGoColumnas(loColumnasActs);
                        // Agregar la consulta a la lista de consultas.
                        this.goConsultas.add(loConsultaAct);
                    }
                }
            }
        }
    }
    
    //Envia al archivo pXlsfullpath el resultado de la consulta y parametros, aplicando la plantilla XLS declarada
    public void toXLSfile(String pXlsfullpath) {
        //Get XLS InputStream   
        try {    
            // The template is filled and serialised to memory by mxToXlsStream, then reloaded and
            // saved with the single-argument save, which leaves the output format to Aspose.
            InputStream loSBook = mxToXlsStream(); 
            Workbook loExcWrkb = new Workbook(loSBook);
            loExcWrkb.save(pXlsfullpath);
        } catch (Exception loExe) {
            if (this.resCod == 0) {
            	this.resCod = 999;
            }
            this.resMsg = loExe.getMessage();
            loExe.printStackTrace();
        }
    }
    
    /**
     * Renders the filled workbook to PDF with one page per sheet, then optionally restricts and
     * signs it. When either flag is set the PDF travels as byte arrays: privileges are applied
     * first, and signing comes last because mxSignedPdf writes the final file itself. Arguments
     * are used as given; the _PRIVILEG and _FIRMADIG fields are not consulted.
     */
    public void omXLStoPdf(String pdfFullPath, boolean setPrivileges, boolean[] privileges, boolean setSign,
    		String pfxFile, String signPassword) {
        try {
        	OutputStream pdfXls = new ByteArrayOutputStream();
            InputStream xlsStream = mxToXlsStream();
            Workbook excelDocument = new Workbook(xlsStream);
            PdfSaveOptions pdfSaveOptions = new PdfSaveOptions();
            pdfSaveOptions.setOnePagePerSheet(true);
            
            // Guardar pdf sin privilegios ni firma
            if (!setPrivileges && !setSign) {
            	// Without restrictions or signature the PDF is written straight to disk, skipping
            	// all in-memory copies.
            	excelDocument.save(pdfFullPath, pdfSaveOptions);
            	return; 
            }
            
            // pass output to a Stream
            excelDocument.save(pdfXls, pdfSaveOptions);
            
            InputStream auxInputStream = null;
            
            // Set privileges if any
            if (setPrivileges) {
                // The cast holds because pdfXls starts as a ByteArrayOutputStream and
                // mxPrivilegedPdfStream also returns one.
                auxInputStream = new ByteArrayInputStream(((ByteArrayOutputStream)pdfXls).toByteArray());
            	pdfXls = mxPrivilegedPdfStream(auxInputStream, privileges);
            }
            
            //Digitally signed pdf if neccessary
            if (setSign) {
            	auxInputStream = new ByteArrayInputStream(((ByteArrayOutputStream)pdfXls).toByteArray());
            	mxSignedPdf(auxInputStream, pdfFullPath, pfxFile, signPassword);
            } else {
            	
            	// Neither signed: the bytes are reloaded with Aspose.Pdf only to write them to
            	// pdfFullPath.
            	auxInputStream = new ByteArrayInputStream(((ByteArrayOutputStream)pdfXls).toByteArray());
            	
            	// Save the PDF with Aspose.Pdf
                com.aspose.pdf.Document pdfDocument = new com.aspose.pdf.Document(auxInputStream);
                pdfDocument.save(pdfFullPath);
            }
        } catch (Exception loExe) {
            if (this.resCod == 0) {
                this.resCod = 999;
            }
            this.resMsg = loExe.getMessage();
            loExe.printStackTrace();
        }
    }
    
    // Export .xls to .csv using default separator
    public void omXLStoCsv(String csvFullPath) {
    	try {
    		InputStream excelStream = mxToXlsStream();
    		Workbook excelWrkB = new Workbook(excelStream);
    		// The output format comes from the numeric save-format argument, not from the
    		// extension of csvFullPath.
    		excelWrkB.save(csvFullPath, 1);
    	} catch (Exception ex) {
    		if (this.resCod == 0) {
                this.resCod = 999;
            }
            this.resMsg = ex.getMessage();
            ex.printStackTrace();
    	}
    }

    public void omXLStoXps(String pcXpsFullpath) {
        //Get XLS InputStream   
        try {    
            InputStream loSBook = mxToXlsStream(); 
            Workbook loExcWrkb = new Workbook(loSBook);
            // Same flow as toXLSfile, but with an explicit numeric save format instead of one
            // inferred from the path.
            loExcWrkb.save(pcXpsFullpath, 20);
        } catch (Exception loExe) {
            if (this.resCod == 0) {
            	this.resCod = 999;
            }
            this.resMsg = loExe.getMessage();
            loExe.printStackTrace();
        }
    }
    
    //Envia al archivo pcWordfullpath el resultado de la consulta y parametros, aplicando la plantilla Word declarada
    public void toWordFile(String pcWordfullpath) {
        //Get DOC InputStream   
        try {    
            // mxToWordStream returns the template with tables expanded and fields substituted; it
            // is reloaded and saved with the same numeric format code used to serialise it.
            InputStream loSDoc = mxToWordStream(); 
            com.aspose.words.Document loWordDocument = new com.aspose.words.Document(loSDoc);
            // Save the Word doc
            loWordDocument.save(pcWordfullpath, 20);
        } catch (Exception loExe) {
            if (this.resCod == 0) {
            	this.resCod = 999;
            }
            this.resMsg = loExe.getMessage();
            loExe.printStackTrace();
        }
    }
    
    /**
     * Word counterpart of omXLStoPdf: Aspose.Words renders the PDF, then the same
     * privilege-then-signature chain runs on in-memory bytes, and only the unrestricted, unsigned
     * case saves directly.
     */
    public void omWordtoPdf(String pdfFullPath, boolean setPrivileges, boolean[] privileges, 
			boolean setSign, String pfxFile, String signPassword) {
        try {
        	OutputStream pdfDoc = new ByteArrayOutputStream();
            InputStream docStream = mxToWordStream();
            com.aspose.words.Document wordDocument = new com.aspose.words.Document(docStream);
            com.aspose.pdf.Document pdfDocument = null;
            
            // Guardar pdf sin privilegios ni firma
            if (!setPrivileges && !setSign) {
            	wordDocument.save(pdfFullPath, 40);
            	return; 
            }
            
            // pass the Word doc to a OutputStream
            wordDocument.save(pdfDoc, 40);
            
            InputStream auxInputStream = null;
            
            // Set privileges if any
            if (setPrivileges) {
            	auxInputStream = new ByteArrayInputStream(((ByteArrayOutputStream)pdfDoc).toByteArray());
            	pdfDoc = mxPrivilegedPdfStream(auxInputStream, privileges);
            }
            
            //Digitally signed pdf if neccessary
            if (setSign) {
            	// pdfDoc is either the rendered PDF or its restricted copy, depending on whether
            	// privileges were applied just above.
            	auxInputStream = new ByteArrayInputStream(((ByteArrayOutputStream)pdfDoc).toByteArray());
            	mxSignedPdf(auxInputStream, pdfFullPath, pfxFile, signPassword);
            } else {
            	auxInputStream = new ByteArrayInputStream(((ByteArrayOutputStream)pdfDoc).toByteArray());
            	
            	pdfDocument = new com.aspose.pdf.Document(auxInputStream);
            	pdfDocument.save(pdfFullPath);
            }
        } catch (Exception loExe) {
            if (this.resCod == 0) {
            	this.resCod = 999;
            }
            this.resMsg = loExe.getMessage();
            loExe.printStackTrace();
        }
    }

    public void omWordtoXps(String pcXpsFullpath) {
        try {    
            InputStream loSDoc = mxToWordStream(); 
            com.aspose.words.Document loWordDocument = new com.aspose.words.Document(loSDoc);
            // Writes the filled document in one step with a numeric save format.
            loWordDocument.save(pcXpsFullpath, 41);
        } catch (Exception loExe) {
            if (this.resCod == 0) {
            	this.resCod = 999;
            }
            this.resMsg = loExe.getMessage();
            loExe.printStackTrace();
        }
    }
    
	/**
	 * Starts from the forbid-all preset and enables only the flags set in privileges, indexes 0 to
	 * 7, so the array needs at least eight entries or an ArrayIndexOutOfBoundsException escapes to
	 * the caller's catch. The restricted PDF is written to a new in-memory stream, which is only
	 * complete after close() and is returned for the next step.
	 */
	private OutputStream mxPrivilegedPdfStream(InputStream pdfInputStream, boolean[] privileges) {
        // Partir de todo prohibido y habilitar solo lo indicado en privileges
		DocumentPrivilege privilege = DocumentPrivilege.getForbidAll();
        privilege.setAllowAssembly(privileges[0]);
		privilege.setAllowCopy(privileges[1]);
		privilege.setAllowDegradedPrinting(privileges[2]);
		privilege.setAllowFillIn(privileges[3]);
		privilege.setAllowModifyAnnotations(privileges[4]);
		privilege.setAllowModifyContents(privileges[5]);
		privilege.setAllowPrint(privileges[6]);
		privilege.setAllowScreenReaders(privileges[7]);
		
		// stream used si set privileges
		OutputStream pdfOutputStream = new ByteArrayOutputStream();
        PdfFileSecurity fileSecurity = new PdfFileSecurity(pdfInputStream, pdfOutputStream);
        // assign privilege to pdf
        fileSecurity.setPrivilege(privilege);
        fileSecurity.close();
        
        return pdfOutputStream;
		
	}
	
	// Apply digital signature to pdf
	private void mxSignedPdf(InputStream pdfInputStream, String pdfInput, String pfxFile, String signPassword) {
		// pdfOutput final path + fileName + .pdf
		// pdfInput temp path + fileName + X.pdf
		String pdfOutput = pdfInput;
		
		// temporal pdf
		pdfInput = pdfInput.substring(0, pdfInput.lastIndexOf('.')) + "X" + pdfInput.substring(pdfInput.lastIndexOf('.'));
		
		// save to temporal file
		com.aspose.pdf.Document pdf = new com.aspose.pdf.Document(pdfInputStream);
        pdf.save(pdfInput);

        // load pdf for signing
        pdf = new com.aspose.pdf.Document(pdfInput);

        // Create PdfFileSignature object bound to the pdf to sign
        PdfFileSignature pdfSign = new PdfFileSignature(pdf);

        // Specify signature rectangle
        Rectangle rect = new Rectangle(100, 100, 200, 100);

        // Certificate from the pfx file, protected by password
        PKCS1 signature = new PKCS1(pfxFile, signPassword);

        // Sign the document at the first page at the specified location with reason,
        // contact and location.
        pdfSign.sign(1, "Signature Reason", "Contact", "Location", false, rect, signature);

        // Save output file
        pdfSign.save(pdfOutput);
        // The temporary copy is deleted only after the signer is closed and the document disposed;
        // File.delete reports failure through its return value, which is not checked here.
        pdfSign.close();
        pdf.dispose();
        
        // delete temp pdf
        new File(pdfInput).delete();
	}
    
    /*
     * PRIVADOS
    */
    //Generar las consultas
    private InputStream mxToXlsStream() throws Exception {
        Workbook loExcWrkb = new Workbook(this.gcXLSTemplateFullPath);
        
        // These three lists are reused for every column; only the one matching the column's type
        // is cleared and refilled, and mxReemplazarMultiple reads only that one.
        List< Integer > loIntList = new LinkedList< Integer >();
        List< Double > loDoubleList = new LinkedList< Double >();
        List< String > loStringList = new LinkedList< String >();
        String lcTipoAct = "";
        
        //Generar las consultas
        for (CConsulta loConsAct : this.goConsultas) {
            // Duplicar fila en Excel si tiene mas de un valor en una columna
            boolean firstCol = true;
            int nFilas = 0;
            //Leer las columnas de la consulta
            for (CColumna loColAct : loConsAct.getGoColumnas()) {
                // Verificar cual tipo es
                lcTipoAct = loColAct.getGcTipo();
                // Verificar tipo y leer toda la columna
                if (lcTipoAct.compareTo("E") == 0) {
                    loIntList.clear();
                    //Get all values
                    for (CCelda loCelda : loColAct.getGoCeldas()) {
                        try {
                            loIntList.add(Integer.parseInt(loCelda.getGcValor()));
                        } catch (Exception ex) {
                            // The code 100 is set before throwing so the exporting method's catch
                            // keeps it instead of writing 999.
                            this.resCod = 100;
                            throw new Exception("La consulta \"" + loConsAct.getGcNombre() + "." + loColAct.getGcDescripcion() + "\" es tipo entero, pero un valor tiene error de formato (" + loCelda.getGcValor() + ").");
                        }
                    }
                    nFilas = loIntList.size();
                } else if (lcTipoAct.compareTo("I") == 0) {
                    loDoubleList.clear();
                    //Get all values
                    for (CCelda loCelda : loColAct.getGoCeldas()) {
                        try {
                            loDoubleList.add(Double.parseDouble(loCelda.getGcValor()));
                        } catch (Exception ex) {
                            this.resCod = 100;
                            throw new Exception("La consulta \"" + loConsAct.getGcNombre() + "." + loColAct.getGcDescripcion() + "\" es tipo importe, pero un valor tiene error de formato (" + loCelda.getGcValor() + ").");
                        }
                    }
                    nFilas = loDoubleList.size();
                } else {
                    loStringList.clear();
                    //Get all values
                    for (CCelda loCelda : loColAct.getGoCeldas()) {
                        loStringList.add(loCelda.getGcValor());
                    }
                    nFilas = loStringList.size();
                }
                // Reemplazar el template
                if (firstCol && nFilas > 1) {
                    // Copiar fila en caso que si haya mas
                    int aFilas = 0;
                    // Insertar filas a Excel
                    String lcCampo = "#" + loColAct.getGcDescripcion() + "#";
                    // Every worksheet is searched, but only the first cell matching the marker in
                    // each sheet gets rows inserted below it.
                    for (Object loObjAux1 : loExcWrkb.getWorksheets()) {
                        Worksheet loWrk = (Worksheet)loObjAux1;
                        if (loWrk != null) {
                            Cells loCells = loWrk.getCells();
                            FindOptions findOptions = new FindOptions();  //Specifying data options to locate
                            if (loCells != null){
                                Cell loCell = loCells.find(lcCampo,null,findOptions);
                        
                                if (loCell != null){
                                	int rowId = loCell.getRow();
                                	Style rowStyle = loCells.getRows().get(rowId).getStyle();
                                	
			                    	
		                            StyleFlag flag = new StyleFlag();
		                            aFilas = nFilas-1;
		    	                    loCells.insertRows(rowId+1, aFilas);
		    	                    for (int i =1; i <=aFilas;i++) {
		    	                    	loCells.copyRow(loCells, rowId, rowId+i);
		    	                    	loCells.getRows().get(rowId+i).applyStyle(rowStyle, flag);
		    	                    }
                                }
                            }
                        }
                     }
                    
                    //Marcar que ya se tuvo el primero
                    firstCol = false;
                }
                
                // Runs for every column, including those of single-row results, so each query
                // marker is replaced in every sheet.
                mxReemplazarMultiple(loExcWrkb, loColAct.getGcDescripcion(), lcTipoAct, loStringList, loIntList, loDoubleList);
            }
        }
        
        // Ahora imprimir los campos
        for (CCampo loCampo : this.goCampos) {
            String fieldName = loCampo.getGcNombre();
            mxRemplazarCampo(loExcWrkb, 
                             fieldName.substring(fieldName.indexOf(".")+1), 
                             loCampo.getGcTipo(), 
                             loCampo.getGcValor()); 
            mxRemplazarCampo(loExcWrkb, 
                    		 fieldName, 
                    		 loCampo.getGcTipo(), 
                    		 loCampo.getGcValor()); 
        }
        
        //Recalcular formulas
        loExcWrkb.calculateFormula(true);
        
        // Pivot tables are refreshed after recalculation so their data reflects the filled and
        // recomputed cells.
        for (Object loObjAux1 : loExcWrkb.getWorksheets()) {
            Worksheet loWrk = (Worksheet)loObjAux1;
            for (Object loObjAux2 : loWrk.getPivotTables()) {
                PivotTable pivotTable = (PivotTable)loObjAux2;
                pivotTable.refreshData();
                pivotTable.calculateData();
            }
        }
        
        ByteArrayOutputStream loDstStream = new ByteArrayOutputStream();
        // Serialised with a numeric save format; callers reload it with new Workbook(stream).
        loExcWrkb.save(loDstStream, 6);
        
        return new ByteArrayInputStream(loDstStream.toByteArray());
        
    }

    /**
     * Expands query tables and then substitutes fields in the Word template. Tables are visited in
     * document order. When the second row contains #name.col#, name selects a CConsulta, the row
     * is removed, and one clone per value is inserted with each #description# marker filled from
     * that row's cell. Tables whose second row has no marker or matches no query are left as they
     * are.
     */
    private InputStream mxToWordStream() throws Exception {
        // Create Word Document
        com.aspose.words.Document loDoc = new com.aspose.words.Document(this.gcWordTemplateFullPath);
        
        boolean llMoretables = true;
        int lnTbIndex = 0;
        int firstConsultStart = -1;
		int firstConsultEnd = -1;
		int cantFilas = 0;
		Table loTbl = null;
		Node loRowt = null;
		Node loRowc = null;
        
        while (llMoretables) {
    		// 5 = tipo de nodo tabla
    		loTbl = (Table)loDoc.getChild(5, lnTbIndex, true);

            // getChild returns null once the index passes the last table, which ends the loop.
            if (loTbl == null) {
                break;
            }
            //DEBUG 
            System.out.println(loTbl.getRows().getCount());
            //DEBUG
            
            // Si la tabla no tiene filas de detalle, pasar
            if (loTbl.getRows().getCount() <= 1) {
                lnTbIndex++;
                continue;
            }
            
            // The detail row is cloned before any removal so it stays available as the template
            // for every generated row.
            loRowt = loTbl.getRows().get(1).deepClone(true);
            String secondRowText = loRowt.getRange().getText();
            
            firstConsultStart = secondRowText.indexOf("#");
            
            if (firstConsultStart != -1) { 
				firstConsultEnd = secondRowText.indexOf("#", firstConsultStart + 1);
			}

			if (firstConsultStart != -1 && firstConsultEnd != -1) {
				// Only the text between the first two # signs counts, cut at its first dot:
				// #Ventas.Fecha# gives the query name Ventas.
				String consultName = secondRowText.substring(firstConsultStart + 1, firstConsultEnd).split("\\.")[0];

				for (CConsulta loConsulta : goConsultas) {
					if (loConsulta.getGcNombre().compareTo(consultName) == 0) {
						loTbl.getRows().get(1).remove();

						// The row count comes from the first column; any other column with fewer
						// cells makes get(index) throw, which the export method records as 999.
						cantFilas = loConsulta.getGoColumnas().get(0).getGoCeldas().size();

						for (int index = 0; index < cantFilas; index++) {
							loRowc = loRowt.deepClone(true);

							for (CColumna loCol : loConsulta.getGoColumnas()) {
								// Pattern.quote makes the dots in descriptions literal, and
								// CASE_INSENSITIVE lets #ventas.fecha# match Ventas.Fecha as well.
								Pattern pattern = Pattern.compile(Pattern.quote("#" + loCol.getGcDescripcion() + "#"),
										Pattern.CASE_INSENSITIVE);
								loRowc.getRange().replace(pattern, loCol.getGoCeldas().get(index).getGcValor());
							}

							// Inserting at index + 1 keeps the generated rows in cell order right
							// after the first row, where the template row was.
							loTbl.getRows().insert(index + 1, loRowc);
						}
						// Only the first query with a matching name expands the table.
						break;
					}
				}
			}

			lnTbIndex++;
        }
        
        // Ahora imprimir los campos
        for (CCampo loCampo : this.goCampos) {
        	Pattern pattern;
            String fieldName = loCampo.getGcNombre();
            pattern = Pattern.compile(Pattern.quote("#" + fieldName.substring(fieldName.indexOf(".")+1) + "#"),
        			Pattern.CASE_INSENSITIVE);
            loDoc.getRange().replace(pattern, loCampo.getGcValor());
            
            pattern = Pattern.compile(Pattern.quote("#" + fieldName + "#"),
        			Pattern.CASE_INSENSITIVE);
            loDoc.getRange().replace(pattern, loCampo.getGcValor());
        }
        
        ByteArrayOutputStream loDstStream = new ByteArrayOutputStream();
        // Serialised with the same numeric format code toWordFile later saves with.
        loDoc.save(loDstStream, 20);
        
        return new ByteArrayInputStream(loDstStream.toByteArray());
    }

    private void mxRemplazarCampo(Workbook poExcWrkb, String pcNombre, String pcTipo, String pcValor) throws Exception {
        String lcCampo = "#" + pcNombre + "#";
        if (pcTipo.compareTo("E") == 0) {
            try {
                poExcWrkb.replace(lcCampo, Integer.parseInt(pcValor));
            } catch (Exception ex) {
                this.resCod = 100;
                throw new Exception("El parámetro \"" + pcNombre + "\" es tipo entero, pero un valor tiene error de formato (" + pcValor + ").");
            }
        } else if (pcTipo.compareTo("I") == 0) {
            try {
                poExcWrkb.replace(lcCampo, Double.parseDouble(pcValor));
            } catch (Exception ex) {
                this.resCod = 100;
                throw new Exception("El parámetro \"" + pcNombre + "\" es tipo importe, pero un valor tiene error de formato (" + pcValor + ").");
            }
        } else {
            poExcWrkb.replace(lcCampo, pcValor);
        }
    }

    /**
     * Replaces the column marker with the list matching pcTipoAct, laid out vertically by the true
     * argument. The unconditional replace with an empty string then clears any marker still
     * present, for example when the column had no cells.
     */
    private void mxReemplazarMultiple(Workbook poExcWrkb, String pcDescripcion, String pcTipoAct, List<String> poStringList, List<Integer> poIntList, List<Double> poDoubleList) {
        // Por Columnas y por Filas
        String lcCampo = "#" + pcDescripcion + "#";
        
        if (pcTipoAct.compareTo("E") == 0 && !poIntList.isEmpty()) {
            poExcWrkb.replace(lcCampo, mxToIntArray(poIntList), true); 
            
        } else if (pcTipoAct.compareTo("I") == 0 && !poDoubleList.isEmpty()) {
            poExcWrkb.replace(lcCampo, mxToDoubleArray(poDoubleList), true);
            
        } else if (pcTipoAct.compareTo("E") != 0 && pcTipoAct.compareTo("I") != 0 && !poStringList.isEmpty()) {
            poExcWrkb.replace(lcCampo, mxToStringArray(poStringList), true);
           
        }
        poExcWrkb.replace(lcCampo, "");
    }   

    /**
     * Unboxes in list order; the values were produced by parseInt, so none is null.
     */
    private int[] mxToIntArray(List< Integer > poIntList) {
        int[] loIntList = new int[poIntList.size()];
        int lnIndex = 0;
        for (Integer integer : poIntList) {
            loIntList[lnIndex] = integer.intValue();
            lnIndex ++;
        }
        
        return loIntList;
    }
   
    /**
     * Same as mxToIntArray for decimal values, keeping list order.
     */
    private double[] mxToDoubleArray(List< Double > poDoubleList) {
        double[] loDoubleList = new double[poDoubleList.size()];
        int lnIndex = 0;
        for (Double d : poDoubleList) {
            loDoubleList[lnIndex] = d.doubleValue();
            lnIndex ++;
        }
        
        return loDoubleList;
    } 
    
    /**
     * Copies the text values in list order; a null cell value would be copied as null.
     */
    private String[] mxToStringArray (List< String > poStrList) {
        String[] loStrList = new String[poStrList.size()];
        int lnIndex = 0;
        for (String str : poStrList) {
            loStrList[lnIndex] = str;
            lnIndex ++;
        }
        return loStrList;
    }
    
    /**
     * Only swaps hyphens for slashes and keeps the field order: yyyy-mm-dd becomes yyyy/mm/dd.
     * Text without hyphens is returned unchanged.
     */
    private String mxTransfFecha(String pcFecha) {
        return pcFecha.replace('-', '/');
    }

    public void setGcWordTemplateFullPath(String pcWordTemplateFullPath) {
        this.gcWordTemplateFullPath = pcWordTemplateFullPath;
    }

    public void setGcXLSTemplateFullPath(String pcXLSTemplateFullPath) {
        this.gcXLSTemplateFullPath = pcXLSTemplateFullPath;
    }    
    
    public void setGbSetPrivileges(boolean gbSetPrivileges) {
		this.gbSetPrivileges = gbSetPrivileges;
	}

	/**
	 * Keeps the caller's array itself, not a copy, so later changes to it are seen here.
	 */
	public void setGoPrivileges(boolean[] goPrivileges) {
		this.goPrivileges = goPrivileges;
	}

	public void setGbSetSign(boolean gbSetSign) {
		this.gbSetSign = gbSetSign;
	}

	public void setGcPfxFile(String gcPfxFile) {
		this.gcPfxFile = gcPfxFile;
	}

	public void setGcSignPassword(String gcSignPassword) {
		this.gcSignPassword = gcSignPassword;
	}

	public void setGcToFilePath(String gcToFilePath) {
		this.gcToFilePath = gcToFilePath;
	}

	public void setGcToPdfPath(String gcToPdfPath) {
		this.gcToPdfPath = gcToPdfPath;
	}

	public void setGcToXpsPath(String gcToXpsPath) {
		this.gcToXpsPath = gcToXpsPath;
	}

	public String getGcToFilePath() {
		return gcToFilePath;
	}

	public String getGcToPdfPath() {
		return gcToPdfPath;
	}

	public String getGcToXpsPath() {
		return gcToXpsPath;
	}

	public String getGcWordTemplateFullPath() {
		return gcWordTemplateFullPath;
	}

	public String getGcXLSTemplateFullPath() {
		return gcXLSTemplateFullPath;
	}
	
	public boolean isGbSetPrivileges() {
		return gbSetPrivileges;
	}

	/**
	 * Returns the internal array itself, so a caller's changes alter this instance's flags.
	 */
	public boolean[] getGoPrivileges() {
		return goPrivileges;
	}

	public boolean isGbSetSign() {
		return gbSetSign;
	}

	public String getGcPfxFile() {
		return gcPfxFile;
	}

	public String getGcSignPassword() {
		return gcSignPassword;
	}

	/**
	 * 0 after a successful constructor or export; otherwise 100 or 999, with the message in
	 * getResMsg.
	 */
	public short getResCod() {
        return this.resCod;
    }
    
    public String getResMsg() {
        return this.resMsg;
    }
}
