/*
 * XPath extension function that ignores its arguments and always returns one fixed string.
 */
package com.tcs.xbrl.xpath;

import java.util.List;

import javax.xml.xpath.XPathFunction;
import javax.xml.xpath.XPathFunctionException;

class ConceptSubstitutionsFunction implements XPathFunction {
	
	public Object evaluate(List args) throws XPathFunctionException {
		return "this is the return of second method";
	}
		
	

}
