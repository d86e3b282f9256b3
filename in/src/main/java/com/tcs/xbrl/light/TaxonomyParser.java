/*
 * Loads schemas and linkbases recursively into maps that grow with each call. Set
 * locationAbstractionMap and loadCalculationLinks before parsing. Every URI passes through map
 * before it is read or used as a key, and the loaded set, filled in read, stops repeats and import
 * cycles. The same mapping gives hrefElementsMap keys and locator toIDs the same document part,
 * which lets LinkProcessor join the two.
 */
package com.tcs.xbrl.light;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Loads a taxonomy: the element declarations of a schema and of every schema it imports or
 * includes, and the presentation and label links (calculation links too when
 * loadCalculationLinks is set) of the linkbases its appinfo refers to. Each URI is looked up in
 * locationAbstractionMap first, so published URLs can be read from local copies. Each document is
 * read once.
 */
public class TaxonomyParser {
	static final String XSD_NS = "http://www.w3.org/2001/XMLSchema";
	static final String LINK_NS = "http://www.xbrl.org/2003/linkbase";
	static final String XLINK_NS = "http://www.w3.org/1999/xlink";

	/**
	 * Keyed by target namespace and name; a later declaration of the same QName replaces the
	 * earlier one.
	 */
	public HashMap<QName, ElementDefModel> qNameElementsMap = new HashMap<QName, ElementDefModel>();
	/**
	 * URI as written or resolved, to the URI to read it from.
	 */
	public HashMap<String, String> locationAbstractionMap = new HashMap<String, String>();
	/**
	 * Checked in parseLinkbase for each linkbase as it is read, so changing it afterwards has no
	 * effect on links already skipped.
	 */
	public boolean loadCalculationLinks;
	/**
	 * Schema URI with "#" and the element id, to the element.
	 */
	public HashMap<String, ElementDefModel> hrefElementsMap = new HashMap<String, ElementDefModel>();
	public ArrayList<LinkModel> links = new ArrayList<LinkModel>();

	/**
	 * Holds mapped URI strings.
	 */
	private HashSet<String> loaded = new HashSet<String>();

	public void parseXSD(URL url) throws IOException {
		// The mapped URI is both the key in loaded and the base for relative imports and
		// linkbaseRefs, so relative paths resolve against the local copy.
		URI uri = map(URI.create(url.toString()));
		Element schema = read(uri);
		// A schema read before returns here, which ends import cycles.
		if (schema == null) {
			return;
		}
		// A schema without targetNamespace gives "", so its elements get QNames with no namespace.
		String targetNamespace = schema.getAttribute("targetNamespace");
		for (Element child : children(schema)) {
			if (!XSD_NS.equals(child.getNamespaceURI())) {
				continue;
			}
			String name = child.getLocalName();
			if (name.equals("element")) {
				ElementDefModel element = new ElementDefModel();
				element.qName = new QName(targetNamespace, child.getAttribute("name"));
				element.type = qName(child, "type");
				element.substitutionGroup = qName(child, "substitutionGroup");
				qNameElementsMap.put(element.qName, element);
				if (child.hasAttribute("id")) {
					// For example, the id "c1" in "file:/tax/core.xsd" gives the key
					// "file:/tax/core.xsd#c1".
					hrefElementsMap.put(uri + "#" + child.getAttribute("id"), element);
				}
			} else if ((name.equals("import") || name.equals("include"))
					&& child.hasAttribute("schemaLocation")) {
				// Resolved against the mapped URI, then mapped again in the recursive call.
				parseXSD(uri.resolve(child.getAttribute("schemaLocation").trim()).toURL());
			} else if (name.equals("annotation")) {
				// linkbaseRefs are looked for two levels below annotation, in whatever children it
				// has.
				for (Element appinfo : children(child)) {
					for (Element ref : children(appinfo)) {
						if (LINK_NS.equals(ref.getNamespaceURI())
								&& ref.getLocalName().equals("linkbaseRef")) {
							parseLinkbase(uri.resolve(ref.getAttributeNS(XLINK_NS, "href").trim()));
						}
					}
				}
			}
		}
	}

	public void parseLinkbase(URI linkbaseURI) throws IOException {
		URI uri = map(linkbaseURI);
		Element linkbase = read(uri);
		if (linkbase == null) {
			return;
		}
		for (Element extended : children(linkbase)) {
			String type = extended.getLocalName();
			// Other link types, such as definition and reference links, are skipped.
			if (!type.equals("presentationLink") && !type.equals("labelLink")
					&& !(loadCalculationLinks && type.equals("calculationLink"))) {
				continue;
			}
			LinkModel link = new LinkModel();
			link.type = type;
			link.role = extended.getAttributeNS(XLINK_NS, "role");
			for (Element child : children(extended)) {
				// Children are told apart by xlink:type; those of any other type are ignored.
				String xlinkType = child.getAttributeNS(XLINK_NS, "type");
				String label = child.getAttributeNS(XLINK_NS, "label");
				if (xlinkType.equals("locator")) {
					LocatorModel loc = new LocatorModel();
					loc.label = label;
					URI href = uri.resolve(child.getAttributeNS(XLINK_NS, "href").trim());
					// For example, "core.xsd#c1" in "file:/lb/pre.xml" resolves to
					// "file:/lb/core.xsd#c1"; the document part is mapped like a schema URI and
					// the fragment is put back, so the result matches the hrefElementsMap key.
					loc.toID = map(URI.create(href.toString().replaceFirst("#.*", ""))) + "#" + href.getRawFragment();
					link.locators.add(loc);
				} else if (xlinkType.equals("arc")) {
					ArcModel arc = new ArcModel();
					arc.fromLabel = child.getAttributeNS(XLINK_NS, "from");
					arc.toLabel = child.getAttributeNS(XLINK_NS, "to");
					arc.arcRole = child.getAttributeNS(XLINK_NS, "arcrole");
					// An absent order counts as 1 and an absent weight as 0; text that is not a
					// number throws NumberFormatException here.
					arc.order = child.hasAttribute("order") ? Double.parseDouble(child.getAttribute("order")) : 1;
					arc.weight = child.hasAttribute("weight") ? Double.parseDouble(child.getAttribute("weight")) : 0;
					arc.preferredLabel = child.hasAttribute("preferredLabel") ? child.getAttribute("preferredLabel") : null;
					link.arcs.add(arc);
				} else if (xlinkType.equals("resource")) {
					LabelModel resource = new LabelModel();
					resource.label = label;
					resource.role = child.getAttributeNS(XLINK_NS, "role");
					// Parts after the second one are dropped: "zh-Hant-TW" gives "zh" and "HANT".
					// A missing xml:lang gives "" for both.
					String[] lang = child.getAttributeNS("http://www.w3.org/XML/1998/namespace", "lang").split("-");
					resource.lang = lang[0].toLowerCase();
					resource.country = lang.length > 1 ? lang[1].toUpperCase() : "";
					resource.value = child.getTextContent().trim();
					link.labels.add(resource);
				}
			}
			links.add(link);
		}
	}

	/**
	 * The lookup needs the exact ASCII form of the URI; it does no normalising.
	 */
	private URI map(URI uri) throws IOException {
		String mapped = locationAbstractionMap.get(uri.toASCIIString());
		try {
			return mapped == null ? uri : new URI(mapped);
		} catch (URISyntaxException e) {
			throw new IOException(e);
		}
	}

	/**
	 * Gives the document element, or null when the document was read before.
	 */
	private Element read(URI uri) throws IOException {
		// The URI is recorded before parsing, so a document that fails to parse still counts as
		// loaded and returns null when asked for again.
		if (!loaded.add(uri.toString())) {
			return null;
		}
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			return factory.newDocumentBuilder().parse(uri.toString()).getDocumentElement();
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("Cannot read " + uri, e);
		}
	}

	/**
	 * Only direct element children; text, comments and deeper elements are skipped.
	 */
	private static ArrayList<Element> children(Element parent) {
		ArrayList<Element> result = new ArrayList<Element>();
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				result.add((Element) node);
			}
		}
		return result;
	}

	private static QName qName(Element element, String attribute) {
		if (!element.hasAttribute(attribute)) {
			return null;
		}
		String value = element.getAttribute(attribute).trim();
		int colon = value.indexOf(':');
		String prefix = colon < 0 ? null : value.substring(0, colon);
		// A value without a prefix uses the default namespace; for example,
		// "xbrli:monetaryItemType" takes the URI bound to xbrli and the local part
		// "monetaryItemType". An unbound prefix gives null, which QName stores as "".
		return new QName(element.lookupNamespaceURI(prefix), value.substring(colon + 1));
	}
}
