package in.gov.welrono.resources;

import io.sigpipe.jbsdiff.Patch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * Applies a bsdiff patch file to an old file, writing the new file.
 */
public class JBPatch {

	public static void bspatch(File oldFile, File newFile, File diffFile) throws Exception {
		try (OutputStream out = new FileOutputStream(newFile)) {
			Patch.patch(Files.readAllBytes(oldFile.toPath()), Files.readAllBytes(diffFile.toPath()), out);
		}
	}
}
