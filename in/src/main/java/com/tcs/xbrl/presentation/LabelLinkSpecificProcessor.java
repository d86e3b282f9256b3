/*
 * Fills the label map from the arcs the helper gathered, then answers lookups that fall back by
 * role and by language. initTaxonomySet must run first, or every getLabel returns null.
 */
package com.tcs.xbrl.presentation;

import com.tcs.xbrl.LinkBaseModel;
import com.tcs.xbrl.LinkSpecificProcessorHelper;
import com.tcs.xbrl.ToDetails;
import com.tcs.xbrl.ValidationException;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Element;

/**
 * Collects the labels of the concepts: concept unique id -> label role -> language -> text.
 */
public class LabelLinkSpecificProcessor extends LinkSpecificProcessorHelper {

	public static final String STANDARD_LABEL = "http://www.xbrl.org/2003/role/label";
	private final HashMap<String, HashMap<String, HashMap<String, String>>> labels = new HashMap<String, HashMap<String, HashMap<String, String>>>();

	@Override
	public void initTaxonomySet() throws ValidationException {
		for (HashMap<String, HashMap<String, ArrayList<ToDetails>>> arcRoleMap : linkToFromMaps.values()) {
			for (HashMap<String, ArrayList<ToDetails>> fromToMap : arcRoleMap.values()) {
				for (String concept : fromToMap.keySet()) {
					HashMap<String, HashMap<String, String>> conceptLabels = labels.computeIfAbsent(concept,
							c -> new HashMap<String, HashMap<String, String>>());
					for (ToDetails to : fromToMap.get(concept)) {
						Element label = linkBaseModel.getXSDElementForUniqueID(to.getToElementUniqueName());
						// A label without xlink:role counts as the standard label.
						String role = label.hasAttributeNS(LinkBaseModel.XLINK_NS, "role") ? label.getAttributeNS(
								LinkBaseModel.XLINK_NS, "role") : STANDARD_LABEL;
						// Keeps only the primary language subtag, lowercased, so "en-US" and "EN"
						// both become "en"; a label with no xml:lang is stored under the empty
						// string.
						String language = label.getAttributeNS("http://www.w3.org/XML/1998/namespace", "lang")
								.split("-")[0].toLowerCase();
						// The first text met for a role and language wins; later ones for the same
						// pair are dropped.
						conceptLabels.computeIfAbsent(role, r -> new HashMap<String, String>()).putIfAbsent(language,
								label.getTextContent().trim());
					}
				}
			}
		}
	}

	/**
	 * The label of the concept in labelRole, else its standard label, else null; in the language
	 * ("en", "hi", ...), else in English, else in any language.
	 */
	public String getLabel(String uniqueID, String labelRole, String language) {
		HashMap<String, HashMap<String, String>> conceptLabels = labels.get(uniqueID);
		if (conceptLabels == null) {
			return null;
		}
		HashMap<String, String> inRole = labelRole == null ? null : conceptLabels.get(labelRole);
		inRole = inRole != null ? inRole : conceptLabels.get(STANDARD_LABEL);
		if (inRole == null) {
			return null;
		}
		// For language "hi" with only "en" and "fr" stored, this gives the English text.
		String label = inRole.containsKey(language) ? inRole.get(language) : inRole.get("en");
		// A role map is made only together with a put, so it is never empty here; which language
		// comes first follows HashMap order.
		return label != null ? label : inRole.values().iterator().next();
	}
}
