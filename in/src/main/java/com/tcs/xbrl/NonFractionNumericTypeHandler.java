package com.tcs.xbrl;

import java.io.Serializable;
import java.math.BigDecimal;

import org.w3c.dom.Element;

/**
 * Checks a numeric fact that is not a fraction: it needs a number, a decimals or precision
 * attribute, and a unitRef naming a unit of the document.
 */
public class NonFractionNumericTypeHandler implements Serializable {

	public void check(Element fact, LinkBaseModel model) {
		if (LinkBaseModel.isNil(fact)) {
			return;
		}
		String where = fact.getLocalName() + " in context " + fact.getAttribute("contextRef");
		try {
			new BigDecimal(fact.getTextContent().trim());
		} catch (NumberFormatException e) {
			model.reportError("The value '" + fact.getTextContent().trim() + "' of " + where + " is not a number");
		}
		if (!fact.hasAttribute("decimals") && !fact.hasAttribute("precision")) {
			model.reportError(where + " has neither a decimals nor a precision attribute");
		}
		if (!model.getUnits().containsKey(fact.getAttribute("unitRef"))) {
			model.reportError(where + " refers to the unit '" + fact.getAttribute("unitRef")
					+ "', which is not in the document");
		}
	}
}
