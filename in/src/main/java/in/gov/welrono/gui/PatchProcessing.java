/*
 * Applies a serialized patch to files packed in XBRLToolInst.jar. objectProcess reads a Patch
 * object into the static fileName and patchFile lists, so it must run before updatingFiles, which
 * walks both lists by the same index. For each entry, preEnvironmentDeployment extracts the file
 * or its "_old" copy with the jar tool, the entry's bytes become a "_diff" file, JBPatch.bspatch
 * builds a "_New" file, and that result is copied over the original. Each touched name is added to
 * fileList, which is written to updateFile.txt; patchProcess resets fileList and runs the two
 * steps in order.
 */
package in.gov.welrono.gui;

import com.dca21.backoffice.business.common.dto.ByteObject;
import com.dca21.backoffice.business.common.dto.Patch;

import in.gov.welrono.resources.JBPatch;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.Writer;
import java.util.ArrayList;

public class PatchProcessing {

	/**
	 * Newline-separated names gathered during one patchProcess run, including "_old" copies
	 * created on the way.
	 */
	static String fileList = "";
	/**
	 * Parallel to patchFile: entry k names the file that patchFile entry k patches.
	 */
	static ArrayList<String> fileName = new ArrayList<String>();
	static ArrayList<ByteObject> patchFile = new ArrayList<ByteObject>();
	static String[] patchList;
	Patch newpatch = new Patch();
	static File TemppatchFile;

	/**
	 * Leaves the pre-patch content at the given path. For "a/b.xml" the old name is "a/b_old.xml".
	 * If the jar holds that copy, it is copied back over the file. Otherwise the file itself is
	 * extracted and saved as the "_old" copy. All paths resolve against the working directory,
	 * where jar xf extracts.
	 */
	public static void preEnvironmentDeployment(String file) throws Exception {
		int dot = extensionStart(file);
		String fileName = file.substring(0, dot);
		String fileExt = file.substring(dot);
		String oldFileName = fileName + "_old" + fileExt;
		try {
			String[] command = { "jar", "xf", "XBRLToolInst.jar", oldFileName };
			Process process;
			Runtime runtime;
			runtime = Runtime.getRuntime();
			process = runtime.exec(command);
			System.out.println("Wait Start");
			// Waiting lets the exists() check below see the extracted file.
			process.waitFor();
			File oldfile = new File(oldFileName);
			if (oldfile.exists()) {
				System.out.println("Old version exists in JAR CREATING NEW FILE " + file);
				File newFile = new File(file);
				newFile.createNewFile();
				copy(oldfile, newFile);

			}
			else {
				System.out.println("OLD FILE NOT DERE CREATING OLD FILE");
				String[] command1 = { "jar", "xf", "XBRLToolInst.jar", file };
				System.out.println("jar xf XBRLToolInst.jar " + file);

				runtime = Runtime.getRuntime();
				Process jarProcess = runtime.exec(command1);
				System.out.println("Wait Start");
				jarProcess.waitFor();
				System.out.println("wait over");
				System.out.println("old file name is " + oldFileName);
				File newOldFile = new File(oldFileName);

				File newFile = new File(file);
				newOldFile.createNewFile();
				copy(newFile, newOldFile);
				System.out.println("OLD" + oldFileName + " FILE CREATED" + newOldFile.exists());
				// Only a newly made "_old" copy is recorded, since it is a new file.
				fileList += oldFileName + "\n";
			}
			System.out.println("Wait ends");
		} catch (Exception e) {
			System.out.println("ERROR in preEnvironmentDeployment  " + e);
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Where the extension of the name starts: its last '.', or the end of a name without one.
	 */
	private static int extensionStart(String name) {
		int dot = name.lastIndexOf('.');
		// For "report" this returns 6, so the extension is empty and the old name becomes
		// "report_old".
		return dot < 0 ? name.length() : dot;
	}

	/**
	 * Any failure is reported only as the string "error"; success returns "ok".
	 */
	public static String patchProcess(File patchFile) {

		try {
			fileList = "";
			objectProcess(patchFile);
			updatingFiles();

			return "ok";
		} catch (Exception e) {
			System.out.println("in patch process");

			return "error";
		}

	}

	/**
	 * Replaces both static lists with those held in the Patch object. The input is first copied to
	 * "newFile" in the working directory and read from there.
	 */
	public static void objectProcess(File objPatchFile) throws Exception {
		ObjectInputStream objectIn = null;
		try {
			System.out.println("No of Files in Object Processing");
			int objectCount = 0;
			Patch object = null;
			File nfile = new File("newFile");
			nfile.createNewFile();
			copy(objPatchFile, nfile);
			objectIn = new ObjectInputStream(new BufferedInputStream(new FileInputStream(nfile.getName()))) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					// Each class descriptor is checked before resolution, so a class outside the
					// allowed set fails the read with InvalidClassException.
					if (!isPatchContentClass(desc.getName())) {
						throw new InvalidClassException(desc.getName(), "Unexpected class in patch file");
					}
					return super.resolveClass(desc);
				}
			};
			object = (Patch) objectIn.readObject();
			fileName = object.getFileName();
			patchFile = object.getPatchFile();
			System.out.println(fileName.size());
			System.out.println(patchFile.size());
		} finally {
			if (objectIn != null) {
				objectIn.close();
			}
		}
	}

	/**
	 * Strips array brackets and the "L...;" wrapper. For "[I" only "I" remains, and any one-letter
	 * primitive code is accepted.
	 */
	private static boolean isPatchContentClass(String name) {
		while (name.startsWith("[")) {
			name = name.substring(1);
		}
		if (name.length() == 1) {
			return true;
		}
		if (name.startsWith("L") && name.endsWith(";")) {
			name = name.substring(1, name.length() - 1);
		}
		return name.startsWith("com.dca21.backoffice.business.common.dto.") || name.equals("java.util.ArrayList")
				|| name.equals("java.lang.String") || name.equals("java.lang.Number")
				|| name.equals("java.lang.Integer") || name.equals("java.lang.Long")
				|| name.equals("java.lang.Boolean");
	}

	public static void updatingFiles() throws Exception {
		System.out.println("updating Files");
		if (!patchFile.isEmpty() && patchFile.get(0) == null) {
			System.out.println("it is null");
		}

		// The loop is bounded by patchFile, so fileName needs at least as many entries.
		for (int k = 0; k < patchFile.size(); k++) {

			preEnvironmentDeployment(fileName.get(k));
			System.out.println("wait starts");

			System.out.println("Name is:" + fileName.get(k));
			File oldFile = new File(fileName.get(k));
			System.out.println(oldFile.exists());

			// The suffix goes after the extension, so "b.xml" gives "b.xml_New", while the diff
			// becomes "b_diff.xml".
			File newFile = new File(fileName.get(k) + "_New");
			newFile.createNewFile();
			int dot = extensionStart(fileName.get(k));
			File diffFile = new File(fileName.get(k).substring(0, dot) + "_diff" + fileName.get(k).substring(dot));
			diffFile.createNewFile();
			Patch.getFileFromBytes(patchFile.get(k).getBytecode(), diffFile);
			// Reads the restored original and the diff, and writes the result to newFile.
			JBPatch.bspatch(oldFile, newFile, diffFile);
			copy(newFile, oldFile);
			System.out.println("copy completed now updating in jar");
			fileList += fileName.get(k) + "\n";

		}
		System.out.println("creatting update file" + fileList);
		File updateFile = new File("updateFile.txt");
		updateFile.createNewFile();
		StringToFile(fileList, updateFile);

	}

	/**
	 * Copies in 1024-byte chunks until read returns -1, overwriting dst. An IOException is printed
	 * and rethrown.
	 */
	static void copy(File src, File dst) throws IOException {
		MainFrame testFram = new MainFrame();
		InputStream in = null;
		FileOutputStream out = null;
		// Transfer bytes from in to out
		System.out.println("copying from " + src.getAbsolutePath() + " to " + dst.getAbsolutePath());
		System.out.println(src.compareTo(dst));
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(dst);
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
				System.out.println("Buffer content" + buf.toString());

			}

		} catch (IOException e) {
			System.out.println("error in patch copy and error is ");
			e.printStackTrace();
			throw e;
		} finally {
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
		}
	}

	/**
	 * Rebuilds the text line by line with "\n" after every line, using the platform default
	 * charset. On any exception it returns "DATA NOT EXIXTS" instead of throwing.
	 */
	public static String ReadFile(File newFile) {

		try (FileInputStream fstream = new FileInputStream(newFile)) {
			DataInputStream in = new DataInputStream(fstream);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			String strLine;
			String xmlStr = "";
			// Read File Line By Line

			while ((strLine = br.readLine()) != null) {
				xmlStr = xmlStr + strLine + "\n";
			}
			return xmlStr;

		}

		catch (Exception e) {// Catch exception if any
			System.err.println("Error: " + e.getMessage());
			return "DATA NOT EXIXTS";
		}

	}

	public static void StringToFile(String patchString, File filename) throws IOException {

		Writer output = null;

		try {
			// FileWriter truncates the file, so it ends up holding exactly patchString.
			output = new BufferedWriter(new FileWriter(filename));
			output.write(patchString);
		} catch (IOException e) {
			System.out.println("String to file" + e);
			throw e;
		} finally {
			if (output != null) {
				output.close();
			}
		}

	}

}
