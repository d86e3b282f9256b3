/*
 * Runs the calculation checks for an instance after LinkBaseModel has indexed its facts. When
 * duplicate checking is on, the facts of each declared concept are grouped by parent element,
 * context and unit, and every later fact whose value differs from the first of its group is
 * reported. Then each recorded link role and arc role that has a registered handler is passed to
 * that handler.
 */
package com.tcs.xbrl.calculation;

import com.tcs.xbrl.LinkSpecificProcessorHelper;
import com.tcs.xbrl.ValidationException;
import com.tcs.xbrl.dimension.DefinitionLinkSpecificProcessor;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Checks the calculation links of an instance: each arc role goes to its role handler, and items
 * of one concept, context, unit and parent with different values are reported when errorOnDuplicate
 * is set.
 */
public class CalculationLinkSpecificProcessor extends LinkSpecificProcessorHelper {

	/**
	 * Keyed by arc role; arcs of a role without a handler go unchecked.
	 */
	private final HashMap<String, SummationItemRoleHandler> roleHandlers = new HashMap<String, SummationItemRoleHandler>();
	private boolean errorOnDuplicate;
	/**
	 * Passed to each handler as its checkTransient flag.
	 */
	private boolean checkTransientCalculationLink;
	private DefinitionLinkSpecificProcessor defProcessor;

	public void setRoleHandler(String arcRole, SummationItemRoleHandler handler) {
		roleHandlers.put(arcRole, handler);
	}

	public void setErrorOnDuplicate(boolean errorOnDuplicate) {
		this.errorOnDuplicate = errorOnDuplicate;
	}

	public void setCheckTransientCalculationLink(boolean checkTransientCalculationLink) {
		this.checkTransientCalculationLink = checkTransientCalculationLink;
	}

	public void setDefProcessor(DefinitionLinkSpecificProcessor defProcessor) {
		this.defProcessor = defProcessor;
	}

	/** Equal texts, or, for numeric facts, equal numbers however they are written. */
	private static boolean sameValue(Element first, Element second) {
		String one = first.getTextContent().trim();
		String other = second.getTextContent().trim();
		try {
			// With a unitRef, "1.0" and "1.00" compare equal through BigDecimal; text that is not
			// a number makes the pair unequal.
			return one.equals(other)
					|| first.hasAttribute("unitRef") && new BigDecimal(one).compareTo(new BigDecimal(other)) == 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	@Override
	public void startProcessing(Document instanceDocument) throws ValidationException {
		if (errorOnDuplicate) {
			// Only concepts with a compiled declaration are examined.
			for (String uniqueID : linkBaseModel.getElemUIDDeclMap().keySet()) {
				HashMap<Object, Element> seen = new HashMap<Object, Element>();
				for (Element fact : linkBaseModel.getFactsForUniqueID(uniqueID)) {
					// Facts without contextRef, such as tuples, take no part in the duplicate
					// check.
					if (!fact.hasAttribute("contextRef")) {
						continue;
					}
					// The list compares by its members, so facts of one parent, context and unit
					// share a key; a missing unitRef is "", grouping non-numeric facts by parent
					// and context.
					Element first = seen.putIfAbsent(Arrays.asList(fact.getParentNode(), fact.getAttribute("contextRef"),
							fact.getAttribute("unitRef")), fact);
					// Each differing fact is compared against the first of its group, so three
					// different values give two messages.
					if (first != null && !sameValue(first, fact)) {
						linkBaseModel.reportError("Duplicate facts of " + fact.getLocalName() + " in the context "
								+ fact.getAttribute("contextRef") + " have different values: '"
								+ first.getTextContent().trim() + "' and '" + fact.getTextContent().trim() + "'");
					}
				}
			}
		}
		for (String role : linkToFromMaps.keySet()) {
			for (String arcRole : linkToFromMaps.get(role).keySet()) {
				// Roles without a handler are skipped silently.
				SummationItemRoleHandler handler = roleHandlers.get(arcRole);
				if (handler != null) {
					handler.check(role, linkToFromMaps.get(role).get(arcRole), linkBaseModel,
							checkTransientCalculationLink);
				}
			}
		}
	}
}
