package com.tcs.xbrl;

import java.io.Serializable;

/**
 * The to side of an arc: the unique id of its target with the arc's order, weight and preferred
 * label.
 */
public class ToDetails implements Serializable {

	private final String toElementUniqueName;
	private final double order;
	private final double weight;
	private final String preferredLabel;

	public ToDetails(String toElementUniqueName, double order, double weight, String preferredLabel) {
		this.toElementUniqueName = toElementUniqueName;
		this.order = order;
		this.weight = weight;
		this.preferredLabel = preferredLabel;
	}

	public String getToElementUniqueName() {
		return toElementUniqueName;
	}

	public double getOrder() {
		return order;
	}

	public double getWeight() {
		return weight;
	}

	public String getPreferredLabel() {
		return preferredLabel;
	}
}
