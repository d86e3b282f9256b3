package com.tcs.xbrl.xpath;

import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathConstants;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class xpathTest {
	public static void main(String[] args) {
	
	
	
	// set up a DOM document builder
	DocumentBuilderFactory domFactory = DocumentBuilderFactory
			.newInstance();
	// Prefixed names in the queries match only when namespace awareness is on.
	domFactory.setNamespaceAware(true);
	DocumentBuilder builder = null;
	try {
		// With external entities off, parsing books.xml pulls in no outside content.
		domFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		domFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder = domFactory.newDocumentBuilder();
	} catch (ParserConfigurationException e) {
		e.printStackTrace();
	}
	// parse an input file producing a DOM document
	Document doc = null;
	try {
		// Relative to the working directory; on failure nothing is queried.
		doc = builder.parse("books.xml");
	} catch (SAXException e) {
		e.printStackTrace();
		return;
	} catch (IOException e) {
		e.printStackTrace();
		return;
	}
	
	// create an XPath processor with namespace support
	// and perform an XPath query
	NamespaceResolver namespaceResolve = new NamespaceResolver();
	// "pre" and "xfi" must match the namespaces FunctionResolver binds "valid" and
	// "concept-substitutions" to.
	namespaceResolve.setNamespace("pre", "http://www.example.com/books");
	namespaceResolve.setNamespace("xml",
			"http://www.w3.org/XML/1998/namespace");
	namespaceResolve.setNamespace("fn",
			"http://www.w3.org/2005/xpath-functions");
    namespaceResolve.setNamespace("xfi", "http://www.xbrl.org/2008/function/instance");


	XPathProcessor xpathProcessor = new XPathProcessor(doc, namespaceResolve);
	System.out.println("alex start of xpath method this should be started here");
	String query = "if (fn:QName(\"http://www.xbrl.org/2003/instance\",\"tuple\") intersect xfi:concept-substitutions(fn:node-name(.))) then ) ";
	
		Object result = xpathProcessor.executeXPathQuery(query,
				XPathConstants.STRING);

		System.out.println("result: " + result);

	}
}
