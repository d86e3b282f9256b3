package com.tcs.xbrl.calculation;

import com.tcs.xbrl.LinkBaseModel;
import com.tcs.xbrl.ToDetails;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;

import org.w3c.dom.Element;

/**
 * Checks the summation-item arcs of one role, context by context, on the facts that are direct
 * children of the instance's root: a total must equal the weighted sum of its reported children,
 * both rounded to the smallest decimals among them.
 */
public class SummationItemRoleHandler implements Serializable {

	private static class Value {
		final BigDecimal value;
		final int decimals;

		Value(BigDecimal value, int decimals) {
			this.value = value;
			this.decimals = decimals;
		}

		BigDecimal rounded(int decimals) {
			return decimals == Integer.MAX_VALUE ? value : value.setScale(decimals, RoundingMode.HALF_UP);
		}
	}

	/**
	 * With checkTransient, a child without a fact that is itself a total in the role counts as the
	 * weighted sum of its own children.
	 */
	public void check(String role, HashMap<String, ArrayList<ToDetails>> fromToMap, LinkBaseModel model,
			boolean checkTransient) {
		for (String total : fromToMap.keySet()) {
			LinkedHashSet<String> childNames = new LinkedHashSet<String>();
			LinkedHashSet<String> contextIDs = new LinkedHashSet<String>();
			addContexts(model, total, contextIDs);
			for (ToDetails child : fromToMap.get(total)) {
				childNames.add(name(model, child.getToElementUniqueName()));
				addContexts(model, child.getToElementUniqueName(), contextIDs);
			}
			for (String contextID : contextIDs) {
				Value totalValue = value(model, total, contextID);
				Value sum = weightedSum(fromToMap, total, contextID, model, checkTransient,
						totalValue == null ? Integer.MAX_VALUE : totalValue.decimals);
				String where = " in the role " + role + " for the context " + contextID;
				if (totalValue != null && sum == null) {
					report(model, role, contextID, total, childNames, false, true, "The total " + name(model, total)
							+ " is reported" + where + " but none of its children " + childNames + " is");
				} else if (totalValue == null && sum != null) {
					report(model, role, contextID, total, childNames, true, false, "The children " + childNames
							+ " are reported" + where + " but their total " + name(model, total) + " is not");
				} else if (totalValue != null && totalValue.rounded(sum.decimals).compareTo(sum.value) != 0) {
					report(model, role, contextID, total, childNames, false, false, "Calculation inconsistency"
							+ where + ": " + name(model, total) + " is " + totalValue.value.toPlainString()
							+ " but the weighted sum of its children " + childNames + " is " + sum.value.toPlainString());
				}
			}
		}
	}

	private static void report(LinkBaseModel model, String role, String contextID, String total,
			LinkedHashSet<String> childNames, boolean parentRelation, boolean childRelation, String message) {
		model.getErrors().add(new CalculationErrorMessage(role, model.getContexts().get(contextID), name(model,
				total), childNames, parentRelation, childRelation, message));
	}

	/**
	 * The weighted sum of the reported children of total, each rounded to the smallest decimals of
	 * the children and of decimals; null when no child is reported.
	 */
	private Value weightedSum(HashMap<String, ArrayList<ToDetails>> fromToMap, String total, String contextID,
			LinkBaseModel model, boolean checkTransient, int decimals) {
		ArrayList<Value> values = new ArrayList<Value>();
		ArrayList<Double> weights = new ArrayList<Double>();
		for (ToDetails child : fromToMap.get(total)) {
			String childID = child.getToElementUniqueName();
			Value value = value(model, childID, contextID);
			if (value == null && checkTransient && fromToMap.containsKey(childID)) {
				value = weightedSum(fromToMap, childID, contextID, model, true, Integer.MAX_VALUE);
			}
			if (value != null) {
				values.add(value);
				weights.add(child.getWeight());
				decimals = Math.min(decimals, value.decimals);
			}
		}
		if (values.isEmpty()) {
			return null;
		}
		BigDecimal sum = BigDecimal.ZERO;
		for (int i = 0; i < values.size(); i++) {
			sum = sum.add(values.get(i).rounded(decimals).multiply(BigDecimal.valueOf(weights.get(i))));
		}
		return new Value(decimals == Integer.MAX_VALUE ? sum : sum.setScale(decimals, RoundingMode.HALF_UP), decimals);
	}

	private static void addContexts(LinkBaseModel model, String uniqueID, LinkedHashSet<String> contextIDs) {
		for (Element fact : model.getFactsForUniqueID(uniqueID)) {
			if (fact.getParentNode() == model.getInstanceDoc().getDocumentElement()) {
				contextIDs.add(fact.getAttribute("contextRef"));
			}
		}
	}

	/** The first numeric, non-nil fact of the concept in the context among the root's children. */
	private static Value value(LinkBaseModel model, String uniqueID, String contextID) {
		for (Element fact : model.getFactsForUniqueID(uniqueID)) {
			if (fact.getParentNode() != model.getInstanceDoc().getDocumentElement()
					|| !contextID.equals(fact.getAttribute("contextRef")) || LinkBaseModel.isNil(fact)) {
				continue;
			}
			try {
				BigDecimal value = new BigDecimal(fact.getTextContent().trim());
				return new Value(value, decimals(fact, value));
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return null;
	}

	/** decimals as given, or derived from precision; INF or neither gives Integer.MAX_VALUE. */
	static int decimals(Element fact, BigDecimal value) {
		String decimals = fact.getAttribute("decimals");
		String precision = fact.getAttribute("precision");
		if (decimals.length() > 0 && !decimals.equals("INF")) {
			return Integer.parseInt(decimals);
		}
		if (decimals.length() == 0 && precision.length() > 0 && !precision.equals("INF")
				&& value.signum() != 0) {
			int digits = Integer.parseInt(precision);
			return digits - 1 - (value.precision() - value.scale() - 1);
		}
		return Integer.MAX_VALUE;
	}

	static String name(LinkBaseModel model, String uniqueID) {
		return model.getXSDElementForUniqueID(uniqueID).getAttribute("name");
	}
}
