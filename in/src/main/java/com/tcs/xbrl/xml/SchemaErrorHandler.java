/*
 * Collects parser diagnostics as strings instead of throwing, so parsing runs to the end and the
 * caller reads every problem afterwards. Call clean between parses to empty the list.
 */
package com.tcs.xbrl.xml;

import java.io.Serializable;
import java.util.ArrayList;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class SchemaErrorHandler implements ErrorHandler,Serializable
{
	private ArrayList<String> exceptions = new ArrayList<String>();

	public void clean()
	{
		exceptions.clear();
	}

	public void error(SAXParseException exception) throws SAXException {
		// Plain errors keep only the message; fatal errors and warnings also get the line number.
		exceptions.add(exception.getMessage());
	}

	public void fatalError(SAXParseException exception) throws SAXException {
		exceptions.add("Line number: "+exception.getLineNumber()+":"+exception.getMessage());
	}

	public void warning(SAXParseException exception) throws SAXException {
		exceptions.add("Line number: "+exception.getLineNumber()+":"+exception.getMessage());
	}
	/**
	 * Returns the live list, so a later clean also empties any reference a caller holds.
	 */
	public ArrayList<String> getExceptions() {
		return exceptions;
	}
}
