/*
 * Maps extension function names to implementations for an XPath evaluator. Each of the two known
 * QNames, called with exactly one argument, gets a new function object. Any other name or arity
 * returns null, which leaves the function unresolved.
 */
package com.tcs.xbrl.xpath;

import javax.xml.namespace.QName;
import javax.xml.xpath.XPathFunction;
import javax.xml.xpath.XPathFunctionResolver;

public class FunctionResolver implements XPathFunctionResolver{
	private static final QName validName = new QName("http://www.example.com/books", "valid");
	private static final QName conceptSubstitutionsName = new QName("http://www.xbrl.org/2008/function/instance", "concept-substitutions");
	public XPathFunction resolveFunction(QName functionName, int arity){
		
		if (functionName.equals(validName) && arity==1)
		{
			return new ValidFunction();
		}
		if (functionName.equals(conceptSubstitutionsName) && arity==1)
			{
			return new ConceptSubstitutionsFunction();
		}
		return null;
		


	}	


}
