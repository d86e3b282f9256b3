/*
 * Tests ResourceLocator's checksum listing and its resolving. One test runs main with System.out
 * captured and compares the printed lines with keyForTaxonomyFileMap lines built from SHA-512
 * digests of files it writes. The other test covers three resolveResource cases: a mapped URI, a
 * relative URI against a base, and a checksum that either matches or stops the load.
 */
package com.tcs.xbrl.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashSet;
import java.util.HexFormat;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ResourceLocatorTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/**
	 * Lowercase hexadecimal SHA-512 of the whole file.
	 */
	static String sha512(File file) throws Exception {
		return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-512").digest(Files.readAllBytes(file.toPath())));
	}

	@Test
	public void mainPrintsChecksumLineForEveryTaxonomyFile() throws Exception {
		File folder = new File("C:\\Taxonomies");
		File sub = new File(folder, "Sample");
		sub.mkdirs();
		File a = new File(sub, "a.xsd");
		File b = new File(sub, "b.xml");
		Files.writeString(a.toPath(), "<a/>");
		Files.writeString(b.toPath(), "<b/>");
		HashSet<String> expected = new HashSet<String>();
		for (File file : new File[] { a, b }) {
			// The key is the path starting at Taxonomies, joined with the platform separator.
			expected.add("<keyForTaxonomyFileMap key=\"Taxonomies" + File.separator + "Sample" + File.separator
					+ file.getName() + "\">" + sha512(file) + "</keyForTaxonomyFileMap>");
		}
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		// System.out is restored and the files removed in finally, even if main throws.
		try {
			ResourceLocator.main(new String[0]);
		} finally {
			System.setOut(out);
			a.delete();
			b.delete();
			sub.delete();
			folder.delete();
		}
		// Compared as sets split on newlines, so the order in which main lists files does not
		// matter.
		assertEquals(expected, new HashSet<String>(Arrays.asList(printed.toString().split("\n"))));
	}

	@Test
	public void resolvesMappedAndRelativeURIsAndChecksSHA512() throws Exception {
		File schema = temp.newFile("local.xsd");
		Files.writeString(schema.toPath(), "<schema/>");
		String location = schema.toURI().toString();
		ResourceLocator locator = new ResourceLocator();
		locator.addURILocation("http://www.example.com/remote.xsd", location);
		assertEquals(location, locator.resolveResource(null, null, null, "http://www.example.com/remote.xsd", null)
				.getSystemId());
		// The relative "sub/b.xsd" resolves against the base's folder: "file:/base/dir/a.xsd"
		// gives "file:/base/dir/sub/b.xsd".
		assertEquals("file:/base/dir/sub/b.xsd",
				locator.resolveResource(null, null, null, "sub/b.xsd", "file:/base/dir/a.xsd").getSystemId());

		locator.setSHA512(location, sha512(schema));
		// With the digest matching the file, the location resolves to itself.
		assertEquals(location, locator.resolveResource(null, null, null, location, null).getSystemId());
		ResourceLocator changed = new ResourceLocator();
		// This second locator holds only an altered digest for the same location, and resolving it
		// must throw.
		changed.setSHA512(location, sha512(schema).replace('a', 'b').replace('0', '1'));
		try {
			changed.resolveResource(null, null, null, location, null);
			fail("a changed file must stop the load");
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().equals("The taxonomy files have been modified"));
		}
	}
}
