package in.gov.welrono.gui;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Fetches a taxonomy zip from the portal and unpacks it into the folder of the same name.
 */
class download {

	/**
	 * Answers "sucess" once unpacked, "fail" when the portal cannot be reached, and "error" when
	 * the download or the unpacking goes wrong.
	 */
	static String downloadZipFile(String folder) {
		URLConnection connection;
		try {
			connection = new URL("http://www.welrono.gov.in/XBRL/" + folder + ".zip").openConnection();
			connection.connect();
		} catch (IOException e) {
			e.printStackTrace();
			return "fail";
		}
		try (ZipInputStream zip = new ZipInputStream(connection.getInputStream())) {
			ZipEntry entry;
			while ((entry = zip.getNextEntry()) != null) {
				File target = new File(folder, entry.getName());
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				target.getParentFile().mkdirs();
				try (OutputStream out = new FileOutputStream(target)) {
					zip.transferTo(out);
				}
			}
			return new File(folder).isDirectory() ? "sucess" : "error";
		} catch (IOException e) {
			e.printStackTrace();
			return "error";
		}
	}
}
