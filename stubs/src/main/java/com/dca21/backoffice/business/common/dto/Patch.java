// Stand-in for the filing portal's update patch, which can't be had here: the tool's file names with
// the bsdiff bytes for each.
package com.dca21.backoffice.business.common.dto;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

public class Patch implements Serializable {

	private static final long serialVersionUID = 1L;
	private ArrayList<String> fileName = new ArrayList<String>();
	private ArrayList<ByteObject> patchFile = new ArrayList<ByteObject>();

	public ArrayList<String> getFileName() {
		return fileName;
	}

	public ArrayList<ByteObject> getPatchFile() {
		return patchFile;
	}

	/**
	 * Writes bytes into file, replacing its content.
	 */
	public static void getFileFromBytes(byte[] bytes, File file) throws IOException {
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(bytes);
		}
	}
}
