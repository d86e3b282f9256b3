/*
 * Loads a taxonomy by walking schemas from an entry point through their imports, includes and
 * linkbase references, recording ids, element names and arcs in shared maps, then compiles all
 * entry points into one Xerces schema. Arcs found while loading go to the processors registered by
 * arc name, which are then initialised in two passes. An instance is parsed and validated against
 * that schema, and its contexts, units and facts are indexed by unique id before the type handlers
 * and processors run over it. parseTaxonomyEntryPoint must run first to fill the schema, maps and
 * processors, and clearInstanceMaps resets the per-instance state between instances.
 */
package com.tcs.xbrl;

import com.tcs.xbrl.dimension.ContextModel;
import com.tcs.xbrl.xml.ResourceLocator;
import com.tcs.xbrl.xml.SchemaErrorHandler;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;

import org.apache.xerces.impl.xs.SchemaGrammar;
import org.apache.xerces.impl.xs.XSElementDecl;
import org.apache.xerces.jaxp.DocumentBuilderFactoryImpl;
import org.apache.xerces.jaxp.validation.XMLSchemaFactory;
import org.apache.xerces.jaxp.validation.XSGrammarPoolContainer;
import org.apache.xerces.xni.grammars.Grammar;
import org.apache.xerces.xni.grammars.XMLGrammarDescription;
import org.apache.xerces.xs.XSConstants;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Loads a taxonomy set through a ResourceLocator and validates instance documents against it.
 * Schema elements and linkbase resources are known by their unique id, the absolute location of
 * their document, '#', and their id (a resource without id takes its xlink:label, '@' and a number,
 * as several resources may share one label). Arcs go to the processor registered for the arc's name.
 */
public class LinkBaseModel {

	public static enum ErrorReportType {
		ERROR_LOG
	}

	public static enum EntryDocType {
		XSD
	}

	public static final String XSD_NS = "http://www.w3.org/2001/XMLSchema";
	public static final String XLINK_NS = "http://www.w3.org/1999/xlink";
	public static final String INSTANCE_NS = "http://www.xbrl.org/2003/instance";
	static final String LINK_NS = "http://www.xbrl.org/2003/linkbase";
	static final String XSI_NS = "http://www.w3.org/2001/XMLSchema-instance";

	private ResourceLocator resourceResolver;
	private ErrorReportType errorReportType;
	private ProgressReader progressReader;
	/**
	 * Keyed by schema type name; startProcessingInstance runs a handler on every fact whose
	 * declared type derives from the key by extension or restriction.
	 */
	private final HashMap<QName, NonFractionNumericTypeHandler> typeHandlers = new HashMap<QName, NonFractionNumericTypeHandler>();
	/**
	 * Keyed by arc element name and insertion-ordered, so processors run in registration order;
	 * one processor may sit under several arc names, which is why lifecycle calls first collect
	 * the values into a LinkedHashSet.
	 */
	private final LinkedHashMap<QName, LinkSpecificProcessorHelper> linkElementProcessors = new LinkedHashMap<QName, LinkSpecificProcessorHelper>();
	/**
	 * Resolved entry point locations in load order; each taxonomy load recompiles the schema from
	 * all of them.
	 */
	private final ArrayList<String> entryPoints = new ArrayList<String>();
	/**
	 * Filled only after schema compilation, and only for global elements that carry an id, since
	 * their unique ids come from qNameUIDMap.
	 */
	private final HashMap<String, XSElementDecl> elemUIDDeclMap = new HashMap<String, XSElementDecl>();
	/**
	 * Holds every element with an id in every taxonomy document, plus every linkbase resource,
	 * whether or not it has an id.
	 */
	private final HashMap<String, Element> uidElementMap = new HashMap<String, Element>();
	/**
	 * Maps (target namespace, name) of top-level xsd:element declarations with an id to their
	 * unique id; facts in an instance are recognised through it, and a later schema declaring the
	 * same name replaces the earlier entry.
	 */
	private final HashMap<QName, String> qNameUIDMap = new HashMap<QName, String>();
	private Schema schema;
	/**
	 * Counts taxonomy documents parsed for the progress estimate; no method here resets it.
	 */
	private int documentsLoaded;

	private Document instanceDoc;
	/**
	 * Holds the messages of the current run; taxonomyErrors keeps those present when the taxonomy
	 * finished loading, so clearInstanceMaps can restore them.
	 */
	private final ArrayList<Object> errors = new ArrayList<Object>();
	private final ArrayList<Object> taxonomyErrors = new ArrayList<Object>();
	private final HashMap<String, ContextModel> contexts = new HashMap<String, ContextModel>();
	private final HashMap<String, Element> units = new HashMap<String, Element>();
	/**
	 * Insertion-ordered by the first appearance of each concept; each list is in document order.
	 */
	private final LinkedHashMap<String, ArrayList<Element>> facts = new LinkedHashMap<String, ArrayList<Element>>();

	public void setResourceResolver(ResourceLocator resourceResolver) {
		this.resourceResolver = resourceResolver;
	}

	public void setErrorReportType(ErrorReportType errorReportType) {
		this.errorReportType = errorReportType;
	}

	public void setProgressReader(ProgressReader progressReader) {
		this.progressReader = progressReader;
	}

	/**
	 * Facts whose type is, or derives from, the named schema type are checked by the handler.
	 */
	public void setTypeHandler(String namespace, String localName, NonFractionNumericTypeHandler handler) {
		// A second handler for the same type name replaces the first.
		typeHandlers.put(new QName(namespace, localName), handler);
	}

	public void addLinkElementProcessor(String namespace, String arcLocalName, LinkSpecificProcessorHelper processor) {
		// The back-reference is set before registration so the processor can reach the model while
		// arcs are added and during initialisation.
		processor.setLinkBaseModel(this);
		linkElementProcessors.put(new QName(namespace, arcLocalName), processor);
	}

	public LinkSpecificProcessorHelper getLinkElementProcessor(String namespace, String arcLocalName) {
		return linkElementProcessors.get(new QName(namespace, arcLocalName));
	}

	/**
	 * Reads the schema at entryPoint with everything it imports, includes and references, hands
	 * the arcs to the processors and initialises them. schemas and linkbases collect the locations
	 * read; a location already in them is not read again. A taxonomy file whose SHA-512 differs
	 * from the registered one throws a RuntimeException.
	 */
	public void parseTaxonomyEntryPoint(URL entryPoint, Set<String> schemas, Set<String> linkbases, EntryDocType type)
			throws IOException, ValidationException {
		// Returns the resolved location even when it was already in schemas, so a repeated entry
		// point is still found in entryPoints.
		String location = loadSchema(entryPoint.toString(), null, null, schemas, linkbases);
		// Keeps each entry point once among the schema sources.
		if (!entryPoints.contains(location)) {
			entryPoints.add(location);
		}
		// The schema is rebuilt from every entry point loaded so far, so instances validate
		// against the union of all taxonomies.
		Source[] sources = new Source[entryPoints.size()];
		for (int i = 0; i < sources.length; i++) {
			sources[i] = new StreamSource(entryPoints.get(i));
		}
		XMLSchemaFactory schemaFactory = new XMLSchemaFactory();
		// Imports inside the schemas resolve through the same locator used to load the DOM
		// documents.
		schemaFactory.setResourceResolver(resourceResolver);
		try {
			schema = schemaFactory.newSchema(sources);
		} catch (SAXException e) {
			throw new ValidationException(e.getMessage(), e);
		}
		// Relies on the Xerces factory returning a schema that exposes its grammar pool, giving
		// one grammar per target namespace.
		Grammar[] grammars = ((XSGrammarPoolContainer) schema).getGrammarPool().retrieveInitialGrammarSet(
				XMLGrammarDescription.XML_SCHEMA);
		// A grammar without a target namespace is compared as "", matching the "" that
		// getAttribute returns for a schema with no targetNamespace attribute.
		for (QName name : qNameUIDMap.keySet()) {
			for (Grammar grammar : grammars) {
				SchemaGrammar schemaGrammar = (SchemaGrammar) grammar;
				String targetNamespace = schemaGrammar.getTargetNamespace() == null ? "" : schemaGrammar
						.getTargetNamespace();
				XSElementDecl declaration = targetNamespace.equals(name.getNamespaceURI()) ? schemaGrammar
						.getGlobalElementDecl(name.getLocalPart()) : null;
				if (declaration != null) {
					elemUIDDeclMap.put(qNameUIDMap.get(name), declaration);
				}
			}
		}
		// Marks the end of document loading; parse reports values below 0.5.
		reportProgress(0.5f);
		// Deduplicated so a processor registered under several arc names is initialised once.
		LinkedHashSet<LinkSpecificProcessorHelper> processors = new LinkedHashSet<LinkSpecificProcessorHelper>(
				linkElementProcessors.values());
		for (LinkSpecificProcessorHelper processor : processors) {
			processor.initTaxonomySet();
		}
		// The second pass starts only after every first pass, so a processor can rely on the
		// results of the others' initTaxonomySet.
		for (LinkSpecificProcessorHelper processor : processors) {
			processor.afterInitTaxonomySet();
		}
		// Snapshot of load errors that clearInstanceMaps puts back before each instance.
		taxonomyErrors.clear();
		taxonomyErrors.addAll(errors);
		reportProgress(0.6f);
	}

	private void reportProgress(float progress) {
		if (progressReader != null) {
			progressReader.updateProgress(progress);
		}
	}

	/**
	 * Reads a taxonomy document, registers the elements with an id under their unique id and
	 * reports the progress.
	 */
	private Document parse(String location) throws ValidationException {
		try {
			Document document = newBuilder().parse(location);
			// Registered immediately, so every element with an id is reachable through
			// getXSDElementForUniqueID.
			registerIds(document, location);
			documentsLoaded++;
			// Approaches 0.5 without reaching it: 1 document gives 0.5/11 ≈ 0.045, 10 give 0.25
			// and 90 give 0.45.
			reportProgress(0.5f * documentsLoaded / (documentsLoaded + 10));
			return document;
		} catch (SAXException e) {
			throw new ValidationException(location + ": " + e.getMessage(), e);
		} catch (IOException e) {
			throw new ValidationException(location + ": " + e.getMessage(), e);
		}
	}

	/**
	 * Namespace awareness is needed because getLocalName and getNamespaceURI, used throughout,
	 * return null on a non-namespace-aware DOM.
	 */
	private static DocumentBuilder newBuilder() {
		DocumentBuilderFactoryImpl factory = new DocumentBuilderFactoryImpl();
		factory.setNamespaceAware(true);
		try {
			return factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException(e);
		}
	}

	private String loadSchema(String systemId, String namespace, String baseURI, Set<String> schemas,
			Set<String> linkbases) throws ValidationException {
		// The resolved system id serves as the document key everywhere: in schemas, in unique ids
		// and in the entry point list.
		String location = resourceResolver.resolveResource(XSD_NS, namespace, null, systemId, baseURI).getSystemId();
		// The visited check comes before parsing, so cyclic imports and includes end here.
		if (!schemas.add(location)) {
			return location;
		}
		Document document = parse(location);
		Element root = document.getDocumentElement();
		String targetNamespace = root.getAttribute("targetNamespace");
		// Only direct children of the root are scanned, so only global element declarations get a
		// name mapping.
		for (Element child : children(root)) {
			if (XSD_NS.equals(child.getNamespaceURI()) && "element".equals(child.getLocalName())
					&& child.hasAttribute("id")) {
				qNameUIDMap.put(new QName(targetNamespace, child.getAttribute("name")),
						location + "#" + child.getAttribute("id"));
			}
		}
		for (Element child : children(root)) {
			if (XSD_NS.equals(child.getNamespaceURI()) && child.hasAttribute("schemaLocation")
					&& ("import".equals(child.getLocalName()) || "include".equals(child.getLocalName()))) {
				// Null for an include or for an import without a namespace attribute.
				String importNamespace = child.hasAttribute("namespace") ? child.getAttribute("namespace") : null;
				loadSchema(child.getAttribute("schemaLocation"), importNamespace, location, schemas, linkbases);
			}
		}
		// Searches the whole document, so linkbaseRef elements nested in annotations are found.
		NodeList linkbaseRefs = document.getElementsByTagNameNS(LINK_NS, "linkbaseRef");
		for (int i = 0; i < linkbaseRefs.getLength(); i++) {
			loadLinkbase(((Element) linkbaseRefs.item(i)).getAttributeNS(XLINK_NS, "href"), location, linkbases);
		}
		return location;
	}

	private void registerIds(Document document, String location) {
		// "*" matches elements at any depth; when an id repeats within a document, the later
		// element wins.
		NodeList all = document.getElementsByTagName("*");
		for (int i = 0; i < all.getLength(); i++) {
			Element element = (Element) all.item(i);
			if (element.hasAttribute("id")) {
				uidElementMap.put(location + "#" + element.getAttribute("id"), element);
			}
		}
	}

	/**
	 * Records each arc as (link role, arc role, from uid, target details) in the processor for the
	 * arc's name; linkbases is the visited set.
	 */
	private void loadLinkbase(String href, String baseURI, Set<String> linkbases) throws ValidationException {
		String location = resourceResolver.resolveResource(null, null, null, href, baseURI).getSystemId();
		if (!linkbases.add(location)) {
			return;
		}
		Document document = parse(location);
		for (Element link : children(document.getDocumentElement())) {
			// Only extended links hold locators, resources and arcs; other children are skipped.
			if (!"extended".equals(link.getAttributeNS(XLINK_NS, "type"))) {
				continue;
			}
			QName linkName = new QName(link.getNamespaceURI(), link.getLocalName());
			String linkRole = link.getAttributeNS(XLINK_NS, "role");
			// Maps each xlink:label to the unique ids carrying it, since several locators or
			// resources may share one label.
			HashMap<String, ArrayList<String>> labelUids = new HashMap<String, ArrayList<String>>();
			for (Element child : children(link)) {
				String type = child.getAttributeNS(XLINK_NS, "type");
				String uid = null;
				if ("locator".equals(type)) {
					uid = getUniqueID(child.getAttributeNS(XLINK_NS, "href"), location);
				} else if ("resource".equals(type)) {
					// A resource without an id gets its label, '@' and the current map size: label
					// "lab" seen when the map holds 120 entries becomes location#lab@120, so
					// repeated labels get different keys.
					uid = location + "#"
							+ (child.hasAttribute("id") ? child.getAttribute("id") : child.getAttributeNS(XLINK_NS,
									"label") + "@" + uidElementMap.size());
					uidElementMap.put(uid, child);
				}
				if (uid != null) {
					labelUids.computeIfAbsent(child.getAttributeNS(XLINK_NS, "label"), l -> new ArrayList<String>())
							.add(uid);
				}
			}
			for (Element arc : children(link)) {
				LinkSpecificProcessorHelper processor = linkElementProcessors.get(new QName(arc.getNamespaceURI(), arc
						.getLocalName()));
				// Skips non-arcs, arcs whose name has no processor, and arcs outside the link
				// element a processor is bound to.
				if (!"arc".equals(arc.getAttributeNS(XLINK_NS, "type")) || processor == null
						|| (processor.getContainingLinkElement() != null && !processor.getContainingLinkElement()
								.equals(linkName))) {
					continue;
				}
				// Order and weight default to 1; a non-numeric value makes parseDouble throw
				// NumberFormatException out of the load.
				double order = arc.hasAttribute("order") ? Double.parseDouble(arc.getAttribute("order")) : 1;
				double weight = arc.hasAttribute("weight") ? Double.parseDouble(arc.getAttribute("weight")) : 1;
				String preferredLabel = arc.hasAttribute("preferredLabel") ? arc.getAttribute("preferredLabel") : null;
				// Every from uid is paired with every to uid: 2 nodes labelled "from" and 3
				// labelled "to" give 6 addArc calls, and an unknown label drops the arc.
				for (String from : labelUids.getOrDefault(arc.getAttributeNS(XLINK_NS, "from"),
						new ArrayList<String>())) {
					for (String to : labelUids.getOrDefault(arc.getAttributeNS(XLINK_NS, "to"),
							new ArrayList<String>())) {
						processor.addArc(linkRole, arc.getAttributeNS(XLINK_NS, "arcrole"), from, new ToDetails(to,
								order, weight, preferredLabel));
					}
				}
			}
		}
	}

	/**
	 * The unique id an href names, with its document resolved against baseURI and mapped through
	 * the resource locator.
	 */
	public String getUniqueID(String href, String baseURI) {
		// Example: href "a.xsd#x_Cash" gives the locator's resolution of a.xsd against baseURI,
		// then "#x_Cash"; an href without '#' returns the resolved location alone.
		int hash = href.indexOf('#');
		String document = hash < 0 ? href : href.substring(0, hash);
		// An empty document part, as in "#x_Cash", refers to baseURI itself without resolving it.
		String location = document.length() == 0 ? baseURI : resourceResolver.resolveResource(null, null, null,
				document, baseURI).getSystemId();
		return hash < 0 ? location : location + "#" + href.substring(hash + 1);
	}

	/** The child elements of parent. */
	public static ArrayList<Element> children(Node parent) {
		ArrayList<Element> children = new ArrayList<Element>();
		// Text, comment and processing-instruction nodes are skipped; only direct children are
		// returned, in document order.
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				children.add((Element) child);
			}
		}
		return children;
	}

	/**
	 * Returns the live map, not a copy.
	 */
	public HashMap<String, XSElementDecl> getElemUIDDeclMap() {
		return elemUIDDeclMap;
	}

	/** The schema element or linkbase resource of the unique id, or null. */
	public Element getXSDElementForUniqueID(String uniqueID) {
		return uidElementMap.get(uniqueID);
	}

	/** The locations of the entry points parsed so far. */
	public ArrayList<String> getEntryPoints() {
		return entryPoints;
	}

	/**
	 * Each processor is cleared once per arc name it is registered under, since the values are not
	 * deduplicated here.
	 */
	public void clearInstanceMaps() {
		instanceDoc = null;
		errors.clear();
		// Taxonomy errors stay at the head of the list for every instance.
		errors.addAll(taxonomyErrors);
		contexts.clear();
		units.clear();
		facts.clear();
		for (LinkSpecificProcessorHelper processor : linkElementProcessors.values()) {
			processor.clearInstanceMap();
		}
	}

	/**
	 * Parses the instance with schema validation against the taxonomy set; schema messages go to
	 * getErrors(). Then reads its contexts, units and facts, runs the type handlers and every
	 * processor. Throws ValidationException when the document cannot be read at all.
	 */
	public void startProcessingInstance(String path) throws ValidationException {
		DocumentBuilderFactoryImpl factory = new DocumentBuilderFactoryImpl();
		factory.setNamespaceAware(true);
		// The schema compiled by parseTaxonomyEntryPoint drives validation while parsing; the
		// handler collects its messages.
		factory.setSchema(schema);
		SchemaErrorHandler errorHandler = new SchemaErrorHandler();
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			builder.setErrorHandler(errorHandler);
			instanceDoc = builder.parse(new File(path));
		} catch (Exception e) {
			// Messages gathered before the failure are kept before the exception is thrown.
			errors.addAll(errorHandler.getExceptions());
			throw new ValidationException("The instance document could not be read: " + e.getMessage(), e);
		}
		errors.addAll(errorHandler.getExceptions());
		// Only direct children of the root are read as contexts and units; a repeated id replaces
		// the earlier entry.
		for (Element child : children(instanceDoc.getDocumentElement())) {
			if (INSTANCE_NS.equals(child.getNamespaceURI()) && "context".equals(child.getLocalName())) {
				ContextModel context = new ContextModel(child);
				contexts.put(context.getId(), context);
			} else if (INSTANCE_NS.equals(child.getNamespaceURI()) && "unit".equals(child.getLocalName())) {
				units.put(child.getAttribute("id"), child);
			}
		}
		// Must follow the unit map, since type handlers look units up by unitRef.
		readFacts(instanceDoc.getDocumentElement());
		// A concept without a compiled declaration is not checked, and a concept whose type
		// derives from two registered types is checked by both handlers.
		for (String uid : facts.keySet()) {
			XSElementDecl declaration = elemUIDDeclMap.get(uid);
			for (QName typeName : typeHandlers.keySet()) {
				if (declaration != null
						&& declaration.getTypeDefinition().derivedFrom(typeName.getNamespaceURI(), typeName
								.getLocalPart(), (short) (XSConstants.DERIVATION_EXTENSION
								| XSConstants.DERIVATION_RESTRICTION))) {
					for (Element fact : facts.get(uid)) {
						typeHandlers.get(typeName).check(fact, this);
					}
				}
			}
		}
		// Deduplicated as in parseTaxonomyEntryPoint, so each processor runs once, in registration
		// order.
		for (LinkSpecificProcessorHelper processor : new LinkedHashSet<LinkSpecificProcessorHelper>(
				linkElementProcessors.values())) {
			processor.startProcessing(instanceDoc);
		}
	}

	private void readFacts(Element parent) {
		for (Element child : children(parent)) {
			// Recursion only enters recognised facts, so tuple members are collected while the
			// contents of contexts, units and other non-fact elements are not.
			String uid = qNameUIDMap.get(new QName(child.getNamespaceURI(), child.getLocalName()));
			if (uid != null) {
				facts.computeIfAbsent(uid, u -> new ArrayList<Element>()).add(child);
				readFacts(child);
			}
		}
	}

	/** The facts of the element with this unique id, tuple members included, in document order. */
	public ArrayList<Element> getFactsForUniqueID(String uniqueID) {
		// An absent id gives a fresh empty list; adding to it does not change the map.
		return facts.getOrDefault(uniqueID, new ArrayList<Element>());
	}

	public HashMap<String, ContextModel> getContexts() {
		return contexts;
	}

	public HashMap<String, Element> getUnits() {
		return units;
	}

	public Document getInstanceDoc() {
		return instanceDoc;
	}

	/**
	 * Messages of the taxonomy load, then those of the instance: schema messages (String), processor
	 * messages and CalculationErrorMessage objects.
	 */
	public ArrayList<Object> getErrors() {
		return errors;
	}

	public void reportError(String message) {
		errors.add(message);
	}

	/** True when the fact carries xsi:nil="true". */
	public static boolean isNil(Element fact) {
		// Only the literal "true" counts; xsi:nil="1" is not treated as nil here.
		return "true".equals(fact.getAttributeNS(XSI_NS, "nil"));
	}
}
