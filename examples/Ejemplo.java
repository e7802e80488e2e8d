import java.nio.file.Files;
import java.nio.file.Path;

import com.solrilio.btreporting.Report;

//Lee la definición del reporte indicada y escribe las salidas que nombran sus parámetros _PATH*:
//desde la plantilla Excel (_PLANTXLS) si la tiene, si no desde la plantilla Word (_PLANTDOC).
public class Ejemplo {

	public static void main(String[] pcArgs) throws Exception {
		Report loReporte = new Report(Files.readString(Path.of(pcArgs[0])));
		Files.createDirectories(Path.of("target"));
		if (!loReporte.getGcXLSTemplateFullPath().isEmpty()) {
			loReporte.toXLSfile(loReporte.getGcToFilePath());
			loReporte.omXLStoPdf(loReporte.getGcToPdfPath(), loReporte.isGbSetPrivileges(), loReporte.getGoPrivileges(),
					loReporte.isGbSetSign(), loReporte.getGcPfxFile(), loReporte.getGcSignPassword());
			loReporte.omXLStoXps(loReporte.getGcToXpsPath());
		} else {
			loReporte.toWordFile(loReporte.getGcToFilePath());
			loReporte.omWordtoPdf(loReporte.getGcToPdfPath(), loReporte.isGbSetPrivileges(), loReporte.getGoPrivileges(),
					loReporte.isGbSetSign(), loReporte.getGcPfxFile(), loReporte.getGcSignPassword());
			loReporte.omWordtoXps(loReporte.getGcToXpsPath());
		}
		System.out.println("Resultado: " + loReporte.getResCod() + " " + loReporte.getResMsg());
	}
}
