/*
 * Runs xpathTest.main against a books.xml it writes into the working folder, then checks that the
 * output ends with a null result. It also builds an XPathProcessor over an empty document with a
 * resolver binding the pre and xfi prefixes, and checks the fixed strings two functions return and
 * the null given for a malformed query.
 */
package com.tcs.xbrl.xpath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;

import org.junit.Test;

public class XPathProcessorTest {

	@Test
	public void xpathTestMainPrintsNullForItsInvalidQuery() throws Exception {
		// main is given no arguments, so the file is written where it is looked for, the working
		// folder, and deleted in finally.
		File books = new File("books.xml");
		Files.writeString(books.toPath(), "<books><book>XBRL</book></books>");
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			xpathTest.main(new String[0]);
		} finally {
			System.setOut(out);
			books.delete();
		}
		assertTrue(printed.toString(), printed.toString().endsWith("result: null\n"));
	}

	@Test
	public void resolvesTheXBRLFunctions() throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Namespace awareness is needed for the pre and xfi prefixes to be resolved through the
		// resolver.
		factory.setNamespaceAware(true);
		NamespaceResolver resolver = new NamespaceResolver();
		resolver.setNamespace("pre", "http://www.example.com/books");
		resolver.setNamespace("xfi", "http://www.xbrl.org/2008/function/instance");
		XPathProcessor processor = new XPathProcessor(factory.newDocumentBuilder().newDocument(), resolver);
		assertEquals("this is the return of first method",
				processor.executeXPathQuery("pre:valid('x')", XPathConstants.STRING));
		assertEquals("this is the return of second method",
				processor.executeXPathQuery("xfi:concept-substitutions('x')", XPathConstants.STRING));
		// An unclosed call yields null instead of an exception.
		assertNull(processor.executeXPathQuery("pre:unknown(", XPathConstants.STRING));
	}
}
