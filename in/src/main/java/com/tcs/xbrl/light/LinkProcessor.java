/*
 * Turns the links that a TaxonomyParser has already loaded into role-keyed lookup maps, so the
 * parser must be done before arrangeArcs is called. arrangeArcs sends label links to
 * arrangeLabels, presentation links to organizedPresentationArcs, and every other link to a local
 * map that is used only to work out calculation tops. An arc's from and to labels are resolved
 * through the link's locators to the parser's ElementDefModel objects, via hrefElementsMap.
 * findTops then derives each role's root concepts from the child-to-parents maps.
 */
package com.tcs.xbrl.light;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import javax.xml.namespace.QName;

/**
 * Turns the links the taxonomy parser collected into lookup maps. Links of one role are taken
 * together. A top element of a role is a parent there that is nobody's child.
 */
public class LinkProcessor {
	/**
	 * Role, then child, then its parents.
	 */
	public HashMap<String, HashMap<ElementDefModel, HashSet<FromDetails>>> organizedPresentationArcs = new HashMap<String, HashMap<ElementDefModel, HashSet<FromDetails>>>();
	/**
	 * Label role, then concept, then language (lower case), then country (upper case, or ""),
	 * giving the label text.
	 */
	public HashMap<String, HashMap<QName, HashMap<String, HashMap<String, String>>>> organizedLabelArcs = new HashMap<String, HashMap<QName, HashMap<String, HashMap<String, String>>>>();
	/**
	 * Role to the QNames of the presentation parents that are no one's child there.
	 */
	public HashMap<String, HashSet<QName>> topPresentationElementsInRole = new HashMap<String, HashSet<QName>>();
	/**
	 * The same for calculation links; it stays empty unless the parser loaded them with
	 * loadCalculationLinks.
	 */
	public HashMap<String, HashSet<QName>> topCalculationElementsInRole = new HashMap<String, HashSet<QName>>();

	private TaxonomyParser taxonomyParser;

	public LinkProcessor(TaxonomyParser taxonomyParser) {
		this.taxonomyParser = taxonomyParser;
	}

	public void arrangeArcs() {
		HashMap<String, HashMap<ElementDefModel, HashSet<FromDetails>>> calculationArcs = new HashMap<String, HashMap<ElementDefModel, HashSet<FromDetails>>>();
		// Each call adds to what is already there: FromDetails keeps identity equality, so calling
		// this again duplicates every parent.
		for (LinkModel link : taxonomyParser.links) {
			if (link.type.equals("labelLink")) {
				arrangeLabels(link);
			} else {
				arrange(link, link.type.equals("presentationLink") ? organizedPresentationArcs
						: calculationArcs);
			}
		}
		findTops(organizedPresentationArcs, topPresentationElementsInRole);
		findTops(calculationArcs, topCalculationElementsInRole);
	}

	private void arrange(LinkModel link,
			HashMap<String, HashMap<ElementDefModel, HashSet<FromDetails>>> organized) {
		// Links of the same role share one map, so a role spread over several linkbases forms one
		// tree.
		HashMap<ElementDefModel, HashSet<FromDetails>> roleArcs = organized.get(link.role);
		if (roleArcs == null) {
			roleArcs = new HashMap<ElementDefModel, HashSet<FromDetails>>();
			organized.put(link.role, roleArcs);
		}
		for (ArcModel arc : link.arcs) {
			// An xlink label can name several locators, so an arc joins each from element to each
			// to element; two from locators and one to locator give two parents.
			for (ElementDefModel from : elements(link, arc.fromLabel)) {
				for (ElementDefModel to : elements(link, arc.toLabel)) {
					FromDetails parent = new FromDetails();
					parent.from = from;
					parent.order = arc.order;
					parent.preferredLabel = arc.preferredLabel;
					parent.weight = arc.weight;
					// Keys are the parser's ElementDefModel objects, one per declaration, compared
					// by identity.
					HashSet<FromDetails> parents = roleArcs.get(to);
					if (parents == null) {
						parents = new HashSet<FromDetails>();
						roleArcs.put(to, parents);
					}
					parents.add(parent);
				}
			}
		}
	}

	/**
	 * Each arc joins the concepts behind its from label to every resource of the same link whose
	 * label matches its to label; the arcrole is not checked.
	 */
	private void arrangeLabels(LinkModel link) {
		for (ArcModel arc : link.arcs) {
			for (ElementDefModel concept : elements(link, arc.fromLabel)) {
				for (LabelModel label : link.labels) {
					if (!label.label.equals(arc.toLabel)) {
						continue;
					}
					HashMap<QName, HashMap<String, HashMap<String, String>>> forRole = organizedLabelArcs.get(label.role);
					if (forRole == null) {
						forRole = new HashMap<QName, HashMap<String, HashMap<String, String>>>();
						organizedLabelArcs.put(label.role, forRole);
					}
					HashMap<String, HashMap<String, String>> forConcept = forRole.get(concept.qName);
					if (forConcept == null) {
						forConcept = new HashMap<String, HashMap<String, String>>();
						forRole.put(concept.qName, forConcept);
					}
					HashMap<String, String> forLang = forConcept.get(label.lang);
					if (forLang == null) {
						forLang = new HashMap<String, String>();
						forConcept.put(label.lang, forLang);
					}
					// For example, an "en-US" label goes under "en" then "US", and an "en" label
					// under "en" then "". A later label for the same role, concept, language and
					// country replaces an earlier one.
					forLang.put(label.country, label.value);
				}
			}
		}
	}

	/**
	 * Locators whose target is missing from hrefElementsMap are dropped, so arcs that lead only to
	 * them add nothing.
	 */
	private ArrayList<ElementDefModel> elements(LinkModel link, String label) {
		ArrayList<ElementDefModel> result = new ArrayList<ElementDefModel>();
		for (LocatorModel loc : link.locators) {
			ElementDefModel element = taxonomyParser.hrefElementsMap.get(loc.toID);
			if (loc.label.equals(label) && element != null) {
				result.add(element);
			}
		}
		return result;
	}

	/**
	 * For example, with arcs A to B and B to C, the children are B and C and the parents are A and
	 * B; only A is not a child, so the tops are {A}. A role in which every parent is also a child
	 * gets an empty set.
	 */
	private static void findTops(
			HashMap<String, HashMap<ElementDefModel, HashSet<FromDetails>>> organized,
			HashMap<String, HashSet<QName>> tops) {
		for (String role : organized.keySet()) {
			HashSet<QName> top = new HashSet<QName>();
			for (HashSet<FromDetails> parents : organized.get(role).values()) {
				for (FromDetails parent : parents) {
					if (!organized.get(role).containsKey(parent.from)) {
						top.add(parent.from.qName);
					}
				}
			}
			tops.put(role, top);
		}
	}
}
