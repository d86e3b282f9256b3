/*
 * Checks that PatchProcessing applies a binary diff patch to a file stored in XBRLToolInst.jar.
 * Each run writes the jar and a serialised Patch into a temporary folder, then starts a child JVM
 * there. The child's main prints "RESULT " and the answer of patchProcess, and run returns the
 * text after the last such marker. The tests check the files left in the folder: the new file, its
 * old copy and updateFile.txt, or the absence of updateFile.txt when the patch is refused.
 */
package in.gov.welrono.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dca21.backoffice.business.common.dto.ByteObject;
import com.dca21.backoffice.business.common.dto.Patch;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The update patch in a folder holding XBRLToolInst.jar. PatchProcessing works in the working
 * folder and keeps static state, so each run is a child JVM started in a temporary folder.
 */
public class PatchProcessingTest {

	/**
	 * OLD and NEW are ASCII text, so their bytes do not depend on the default charset.
	 */
	static final byte[] OLD = "line one\nversion 1\n".getBytes(), NEW = "line one\nversion 2\nextra\n".getBytes();

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	public static void main(String[] args) {
		// System.exit ends the child even if threads started by patchProcess are still running.
		System.out.println("RESULT " + PatchProcessing.patchProcess(new File(args[0])));
		System.exit(0);
	}

	/**
	 * The diff turns OLD into NEW; entry 0 of getFileName names the file, and entry 0 of
	 * getPatchFile holds its diff.
	 */
	static Patch patch() throws Exception {
		ByteArrayOutputStream diff = new ByteArrayOutputStream();
		io.sigpipe.jbsdiff.Diff.diff(OLD, NEW, diff);
		Patch patch = new Patch();
		patch.getFileName().add("a.txt");
		patch.getPatchFile().add(new ByteObject(diff.toByteArray()));
		return patch;
	}

	/** Writes the jar holding a.txt = OLD and the patch file, runs the job, returns its answer. */
	String run(Patch patch) throws Exception {
		// The jar holds a.txt with the OLD content, the input the diff was made from.
		try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(file("XBRLToolInst.jar")))) {
			jar.putNextEntry(new ZipEntry("a.txt"));
			jar.write(OLD);
		}
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file("update.patch")))) {
			out.writeObject(patch);
		}
		// Standard error is merged into output.txt, so the child's failures appear in the
		// assertion message.
		Process child = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), getClass().getName(), file("update.patch").getPath())
				.directory(temp.getRoot()).redirectErrorStream(true).redirectOutput(file("output.txt")).start();
		// A child still running after two minutes fails the test.
		assertTrue("child JVM still running", child.waitFor(2, TimeUnit.MINUTES));
		String output = Files.readString(file("output.txt").toPath());
		assertTrue(output, output.contains("RESULT "));
		// Everything after the last "RESULT " marker, trimmed, such as "ok" or "error".
		return output.substring(output.lastIndexOf("RESULT ") + 7).trim();
	}

	File file(String name) {
		return new File(temp.getRoot(), name);
	}

	@Test
	public void patchUpdatesTheFileKeepingTheOldCopy() throws Exception {
		assertEquals("ok", run(patch()));
		assertArrayEquals(NEW, Files.readAllBytes(file("a.txt").toPath()));
		assertArrayEquals(OLD, Files.readAllBytes(file("a_old.txt").toPath()));
		// updateFile.txt lists the kept old copy first, then the updated file.
		assertEquals(List.of("a_old.txt", "a.txt"), Files.readAllLines(file("updateFile.txt").toPath()));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void patchHoldingAnotherClassIsRefused() throws Exception {
		Patch patch = patch();
		// an entry the update never reads: only the class check can refuse it
		((List<Object>) (List<?>) patch.getFileName()).add(new HashMap<String, String>());
		assertEquals("error", run(patch));
		// A refused patch leaves no updateFile.txt in the folder.
		assertFalse(file("updateFile.txt").exists());
	}
}
