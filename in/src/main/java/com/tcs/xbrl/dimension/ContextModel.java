/*
 * Builds a dimensional view of one instance context from its DOM element, with all reading done in
 * the constructor and the getters only returning what it stored. The constructor takes the context
 * id, the first identifier element and its scheme, the first startDate, endDate and instant texts,
 * and every xbrldi explicitMember found anywhere below the element. getElementsByTagNameNS
 * searches all descendants, so segment and scenario members share one map. getDimensions returns
 * that map itself, not a copy.
 */
package com.tcs.xbrl.dimension;

import java.io.Serializable;
import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A context of an instance document: its entity, its period and the explicit dimension members of
 * its segment and scenario (dimension QName as written -> member QName as written).
 */
public class ContextModel implements Serializable {

	private static final String INSTANCE_NS = "http://www.xbrl.org/2003/instance";

	public static class Entity implements Serializable {
		private final String identifier;
		private final String scheme;

		Entity(String identifier, String scheme) {
			this.identifier = identifier;
			this.scheme = scheme;
		}

		public String getIdentifier() {
			return identifier;
		}

		public String getScheme() {
			return scheme;
		}
	}

	private final String id;
	private final Entity entity;
	private final String startDate;
	private final String endDate;
	private final String instant;
	private final HashMap<String, String> dimensions = new HashMap<String, String>();

	public ContextModel(Element context) {
		id = context.getAttribute("id");
		// The context must hold an identifier in the instance namespace: item(0) is null
		// otherwise, and the next line dereferences it.
		Element identifier = (Element) context.getElementsByTagNameNS(INSTANCE_NS, "identifier").item(0);
		entity = new Entity(identifier.getTextContent().trim(), identifier.getAttribute("scheme"));
		startDate = text(context, "startDate");
		endDate = text(context, "endDate");
		instant = text(context, "instant");
		NodeList members = context.getElementsByTagNameNS("http://xbrl.org/2006/xbrldi", "explicitMember");
		for (int i = 0; i < members.getLength(); i++) {
			Element member = (Element) members.item(i);
			// Members are visited in document order, so a dimension written twice keeps its last
			// member.
			dimensions.put(member.getAttribute("dimension"), member.getTextContent().trim());
		}
	}

	private static String text(Element context, String localName) {
		NodeList nodes = context.getElementsByTagNameNS(INSTANCE_NS, localName);
		// Only the first match counts and its text is trimmed; null marks an absent element, which
		// getPeriod relies on to pick the period kind.
		return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
	}

	public String getId() {
		return id;
	}

	public Entity getEntity() {
		return entity;
	}

	/** "2012-03-31" for an instant, "2011-04-01 to 2012-03-31" for a duration, else "forever". */
	public String getPeriod() {
		// An instant takes precedence, so a context that somehow held both forms would report only
		// the instant.
		if (instant != null) {
			return instant;
		}
		return startDate != null ? startDate + " to " + endDate : "forever";
	}

	public String getStartDate() {
		return startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getInstant() {
		return instant;
	}

	public HashMap<String, String> getDimensions() {
		return dimensions;
	}
}
