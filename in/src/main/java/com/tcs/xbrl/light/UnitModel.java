/*
 * Holds one unit, filled through setters and the measure lists that the getters return. toString
 * prints the divide when one is set, and otherwise the plain measures joined by join. Only local
 * names reach the output, so measures that differ only in namespace print alike, and the id plays
 * no part.
 */
package com.tcs.xbrl.light;

import java.util.ArrayList;
import java.util.List;

/**
 * A unit: its measures, or a divide of numerator by denominator measures. toString gives the
 * measures' local names, such as "INR", "INR*INR" or "INR/shares".
 */
public class UnitModel {
	private String id;
	private List<Measure> measures = new ArrayList<Measure>();
	private Divide divide;

	public void setId(String id) {
		this.id = id;
	}

	public List<Measure> getMeasures() {
		return measures;
	}

	public void setDivide(Divide divide) {
		this.divide = divide;
	}

	public String toString() {
		// A divide takes precedence over any plain measures also added.
		if (divide != null) {
			return divide.toString();
		}
		return join(measures);
	}

	/**
	 * For example, [INR, INR] gives "INR*INR" and an empty list gives "".
	 */
	static String join(List<Measure> measures) {
		StringBuilder result = new StringBuilder();
		for (Measure measure : measures) {
			if (result.length() > 0) {
				result.append('*');
			}
			result.append(measure.localName);
		}
		return result.toString();
	}

	public static class Measure {
		private String namespace;
		private String localName;

		public void setNamespace(String namespace) {
			this.namespace = namespace;
		}

		public void setLocalName(String localName) {
			this.localName = localName;
		}
	}

	public static class Divide {
		private UnitNumerator unitNumerator;
		private UnitDenominator unitDenominator;

		public void setUnitNumerator(UnitNumerator unitNumerator) {
			this.unitNumerator = unitNumerator;
		}

		public void setUnitDenominator(UnitDenominator unitDenominator) {
			this.unitDenominator = unitDenominator;
		}

		/**
		 * Both numerator and denominator must be set first, since both are dereferenced here; an
		 * empty denominator list prints as "INR/".
		 */
		public String toString() {
			return join(unitNumerator.measureList) + "/"
					+ join(unitDenominator.measureList);
		}
	}

	public static class UnitNumerator {
		private List<Measure> measureList = new ArrayList<Measure>();

		public List<Measure> getMeasureList() {
			return measureList;
		}
	}

	public static class UnitDenominator {
		private List<Measure> measureList = new ArrayList<Measure>();

		public List<Measure> getMeasureList() {
			return measureList;
		}
	}
}
