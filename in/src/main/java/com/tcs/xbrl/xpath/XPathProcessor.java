package com.tcs.xbrl.xpath;

import javax.xml.namespace.QName;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;

/**
 * Runs XPath queries on a document, with the given prefixes and the XBRL functions of
 * FunctionResolver.
 */
public class XPathProcessor {

	private final Document document;
	private final XPath xpath;

	public XPathProcessor(Document document, NamespaceResolver namespaceResolver) {
		this.document = document;
		xpath = XPathFactory.newInstance().newXPath();
		xpath.setNamespaceContext(namespaceResolver);
		xpath.setXPathFunctionResolver(new FunctionResolver());
	}

	/**
	 * Returns the result in the given XPathConstants type, or null when the query does not compile
	 * or cannot be evaluated; the reason is printed.
	 */
	public Object executeXPathQuery(String query, QName returnType) {
		try {
			return xpath.compile(query).evaluate(document, returnType);
		} catch (XPathExpressionException e) {
			e.printStackTrace();
			return null;
		}
	}
}
