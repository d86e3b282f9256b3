package com.tcs.xbrl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.namespace.QName;

import org.w3c.dom.Document;

/**
 * Records the arcs handed to a processor as linkToFromMaps[link role][arc role][from id], a list of
 * ToDetails in document order. Ids are the unique ids of LinkBaseModel. The steps of
 * LinkSpecificProcessor do nothing unless a processor overrides them.
 */
public abstract class LinkSpecificProcessorHelper implements LinkSpecificProcessor, Serializable {

	protected HashMap<String, HashMap<String, HashMap<String, ArrayList<ToDetails>>>> linkToFromMaps = new HashMap<String, HashMap<String, HashMap<String, ArrayList<ToDetails>>>>();
	protected LinkBaseModel linkBaseModel;
	private QName containingLinkElement;

	/**
	 * Limits the processor to arcs inside extended links of this name; without it, arcs of any
	 * link are taken.
	 */
	public void setContainingLinkElement(QName containingLinkElement) {
		this.containingLinkElement = containingLinkElement;
	}

	public QName getContainingLinkElement() {
		return containingLinkElement;
	}

	public void setLinkBaseModel(LinkBaseModel linkBaseModel) {
		this.linkBaseModel = linkBaseModel;
	}

	public HashMap<String, HashMap<String, HashMap<String, ArrayList<ToDetails>>>> getLinkToFromMaps() {
		return linkToFromMaps;
	}

	public void addArc(String linkRole, String arcRole, String from, ToDetails to) {
		linkToFromMaps.computeIfAbsent(linkRole, r -> new HashMap<String, HashMap<String, ArrayList<ToDetails>>>())
				.computeIfAbsent(arcRole, a -> new HashMap<String, ArrayList<ToDetails>>())
				.computeIfAbsent(from, f -> new ArrayList<ToDetails>()).add(to);
	}

	/**
	 * The targets of the arcs of arcRole from the given id in linkRole, sorted by order; empty when
	 * there are none.
	 */
	public ArrayList<ToDetails> getChildren(String linkRole, String arcRole, String from) {
		ArrayList<ToDetails> children = new ArrayList<ToDetails>();
		HashMap<String, ArrayList<ToDetails>> fromToMap = linkToFromMaps
				.getOrDefault(linkRole, new HashMap<String, HashMap<String, ArrayList<ToDetails>>>()).get(arcRole);
		if (fromToMap != null && fromToMap.get(from) != null) {
			children.addAll(fromToMap.get(from));
			children.sort((a, b) -> Double.compare(a.getOrder(), b.getOrder()));
		}
		return children;
	}

	public void initTaxonomySet() throws ValidationException {
	}

	public void afterInitTaxonomySet() throws ValidationException {
	}

	public void startProcessing(Document instanceDocument) throws ValidationException {
	}

	public void clearInstanceMap() {
	}
}
