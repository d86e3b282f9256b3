/*
 * Streams an XBRL instance document with StAX and turns it into lookup tables: contexts, units and
 * facts by id, presentation display entries per role with each fact attached by context, tuple
 * parts per context, and footnote texts per fact. parseInstance handles the root's children in
 * document order. schemaRef and linkbaseRef hand their targets to the taxonomy parser, the first
 * fact runs linkProcessor.arrangeArcs once, and each fact builds its display entries through
 * createEntries before its value is attached to them. When the root closes, footnote arcs are
 * resolved to facts by id, and tuple parts split between an instant context and a duration context
 * ending on that date are merged. taxonomyParser and linkProcessor must be set before parsing, and
 * nothing in this class clears the maps, tupleCount or parentOrder, so a second parse adds to the
 * first.
 */
package com.tcs.xbrl.light;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class InstanceReader extends DocumentParser {
	/**
	 * Keyed by the context id with surrounding whitespace and line feeds removed;
	 * getEquivalentContextID and the tuple merge read it only after the whole document is parsed.
	 */
	public HashMap<String, ContextModel> idContextMap = new HashMap<String, ContextModel>();
	/**
	 * Units keyed by their id attribute as read, each with its measures or its divide parts.
	 */
	public HashMap<String, UnitModel> idUnitMap = new HashMap<String, UnitModel>();
	/**
	 * Every item and tuple fact keyed by its id attribute; facts without an id share the null key,
	 * so each replaces the last. arrangeFootnoteLinks resolves footnote locators through this map.
	 */
	public HashMap<String, FactDetails> idFactMap = new HashMap<String, FactDetails>();

	/**
	 * Supplies the organized presentation and label arcs and the top elements of each role; its
	 * arrangeArcs runs once, when the first fact is met.
	 */
	public LinkProcessor linkProcessor;

	/**
	 * Loads the schemas and linkbases named by schemaRef and linkbaseRef, and supplies the element
	 * definitions by QName that every classification here relies on.
	 */
	public TaxonomyParser taxonomyParser;

	public String companyName;

	public static String PERIOD_START_LABEL_ROLE = "http://www.xbrl.org/2003/role/periodStartLabel";
	public static String PERIOD_END_LABEL_ROLE = "http://www.xbrl.org/2003/role/periodEndLabel";

	/**
	 * Head of the substitution group that marks a fact element as an item; isInSubstitutionGroup
	 * walks an element's group chain up to it.
	 */
	public static QName ITEM_QNAME = new QName(
			"http://www.xbrl.org/2003/instance", "item");
	public static QName TUPLE_QNAME = new QName(
			"http://www.xbrl.org/2003/instance", "tuple");

	/**
	 * Role URI to element QName to that element's display entries in the role; an element whose
	 * parent appears several times gets one entry per parent entry. Facts are attached to the
	 * entries by context id.
	 */
	public HashMap<String, HashMap<QName, ArrayList<DisplayEntry>>> presentationEntries = new HashMap<String, HashMap<QName, ArrayList<DisplayEntry>>>();
	/**
	 * Per tuple QName, the same role-to-element map built for the items inside that tuple's
	 * occurrences, so members are laid out apart from the top-level entries.
	 */
	public HashMap<QName, HashMap<String, HashMap<QName, ArrayList<DisplayEntry>>>> tupleSubPresentationEntries = new HashMap<QName, HashMap<String, HashMap<QName, ArrayList<DisplayEntry>>>>();
	/**
	 * Same shape as presentationEntries; parseInstance attaches facts to it only when the taxonomy
	 * parser's loadCalculationLinks is set.
	 */
	public HashMap<String, HashMap<QName, ArrayList<DisplayEntry>>> calculationEntries = new HashMap<String, HashMap<QName, ArrayList<DisplayEntry>>>();

	/**
	 * Context id to tuple QName to one TupleFactDetails per tuple occurrence and context; an
	 * occurrence whose members cite two contexts yields two parts with the same originalID.
	 */
	public HashMap<String, HashMap<QName, ArrayList<TupleFactDetails>>> tuples = new HashMap<String, HashMap<QName, ArrayList<TupleFactDetails>>>();

	/**
	 * Chooses the language and country for label lookups; the language is matched in lower case
	 * and the country in upper case, so en_IN gives "en" and "IN".
	 */
	public Locale locale = Locale.getDefault();

	/**
	 * Running number for root display entries, shared by all roles and by the tuple entries, so
	 * roots are numbered in the order they are first created.
	 */
	int parentOrder = 0;

	/**
	 * Type QName to the largest decimals value seen for any fact of that type; facts with neither
	 * decimals nor precision count as -100.
	 */
	public HashMap<QName, Integer> typeMaxDecimalMap = new HashMap<QName, Integer>();

	/**
	 * Every footnoteLink read, in document order; its locators, arcs and footnotes stay unmatched
	 * until arrangeFootnoteLinks runs after parsing.
	 */
	public ArrayList<LinkModel> footNoteLinks = new ArrayList<LinkModel>();

	/**
	 * Footnote role to fact id to language to country to footnote text; distinct footnotes for the
	 * same key are joined by the separator built in arrangeFootnoteLinks.
	 */
	public HashMap<String, HashMap<String, HashMap<String, HashMap<String, String>>>> organizedFootnoteArcs = new HashMap<String, HashMap<String, HashMap<String, HashMap<String, String>>>>();
	/**
	 * Report-level values that parseInstance takes from facts picked out by local name.
	 */
	public String contentOfReport;
	public String natureOfReport;
	public String typeOfIncomeStatement;
	public String typeOfCashFlow;
	public String typeOfBalanceSheet;
	public String startDateOfReportingPeriod;
	public String endDateOfReportingPeriod;
	
	/**
	 * Every SelectSectorForClassifyingManufacturedProductOrService value, in document order,
	 * duplicates included.
	 */
	public List<String> selectSectorForClassifyManuFacturedProductOrService=new ArrayList<String>();
	/**
	 * Namespace URI to the prefix declared for it on the root element; when two prefixes share a
	 * URI the later declaration wins.
	 */
	public HashMap<String,String> nameSpacePrefixMap=new HashMap<String, String>();

	/**
	 * Raw href of the last schemaRef read, before it is made absolute or remapped.
	 */
	public String schemeURI;

	/**
	 * Tuple occurrences read so far; the count tags each occurrence.
	 */
	private long tupleCount;


	public void parseTuple(XMLStreamReader parser) throws IOException {

	}

	// Reads the rest of the current element and returns its content as markup text
	public static String flatten(XMLStreamReader parser)
			throws XMLStreamException {
		// Holds the names of child elements opened but not yet closed; an end tag met while it is
		// empty belongs to the element that was current on entry, and the read stops with the
		// parser on that end tag.
		Stack<String> tagStack = new Stack<String>();
		StringBuilder result = new StringBuilder();

		while (true) {
			int event = parser.next();

			if (event == XMLStreamConstants.END_ELEMENT) {
				if (tagStack.size() == 0) {
					break;
				}

				String tagName = tagStack.pop();
				// Child end tags are written as end tags, so "<b>x</b>" becomes "<b >x</b>".
				// Attribute names lose their prefixes, and values are written as read.
				result.append("</").append(tagName).append('>');
				continue;
			}

			if (event == XMLStreamConstants.START_ELEMENT) {
				String tagName = parser.getName().getLocalPart();
				result.append('<').append(tagName).append(' ');
				int attCount = parser.getAttributeCount();

				for (int i = 0; i < attCount; i++) {
					String attName = parser.getAttributeLocalName(i);
					String attValue = parser.getAttributeValue(i);
					result.append(attName).append("=\"").append(attValue)
							.append("\" ");
				}

				result.append('>');
				tagStack.push(tagName);
				continue;
			}

			// Text is appended as the parser returns it, with entities already replaced and
			// nothing escaped again, so a footnote holding "&lt;" yields a bare "<". Comments and
			// processing instructions match no branch and are dropped.
			if (parser.isCharacters()) {
				result.append(parser.getText());
				continue;
			}

		}
		return result.toString();
	}

	/**
	 * Parses the reporting period date facts as yyyy-MM-dd when a new one must be compared with
	 * the stored one.
	 */
	DateFormat df = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Reads the instance at the given URL. The URL is pushed on baseURIs first, and footnote
	 * locator hrefs starting with '#' are prefixed with the top of that stack. Any
	 * XMLStreamException is rethrown as an IOException, and the stream is closed on every path.
	 */
	public void parseInstance(String url) throws IOException {
		// Shared with processTupleContents through its return value, so arrangeArcs runs on the
		// first item met, whether at top level or inside a tuple.
		boolean refsProcessed = false;
		URL instanceURL;
		instanceURL = new URL(url);
		baseURIs.push(url);
		XMLInputFactory factory = XMLInputFactory.newInstance();
		// With DTD support and external entities switched off, entity declarations in the instance
		// are not processed.
		factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
		factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
		InputStream instanceStream = instanceURL.openStream();
		try {
			XMLStreamReader parser = factory.createXMLStreamReader(instanceStream);
			// The first element is the root, and the namespace declarations read next come from
			// the event the parser is on after this call.
			DocumentParser.ElementDescription subElement = this
					.getNextElement(parser);
			for(int i=0;i<parser.getNamespaceCount();i++){
				nameSpacePrefixMap.put(parser.getNamespaceURI(i), parser.getNamespacePrefix(i));
			}
			// Each pass handles one child of the root; an end tag here is the root's own and ends
			// the loop.
			while (true) {
				subElement = this.getNextElement(parser);
				if (!subElement.isStart()) {
					break;
				}
				// Elements with no definition give null here; isInSubstitutionGroup returns false
				// for null, so they reach the namespace checks below.
				ElementDefModel subElementDef = taxonomyParser.qNameElementsMap
						.get(subElement.qname);
				if (subElement.qname.getLocalPart().equals("DetailsofDirectorsSigningBoardReport")) {
					System.out.println();
				}
				if (subElementDef == null) {
					System.out.println();
				}
				if ("http://www.xbrl.org/2003/linkbase".equals(subElement
						.getQname().getNamespaceURI())) {
					if ("schemaRef".equals(subElement.getQname()
							.getLocalPart())) {
						// The schema must be loaded before any fact that uses it, because facts
						// are classified through qNameElementsMap.
						String schemaUri = parser.getAttributeValue(
								"http://www.w3.org/1999/xlink", "href");
						schemeURI=schemaUri;
						URI targetURI;

						targetURI = getAbsoluteURI(schemaUri);

						// locationAbstractionMap redirects a resolved location to another; if the
						// mapped text is not a valid URI, the trace is printed and the unmapped
						// URI is used.
						if (taxonomyParser.locationAbstractionMap
								.containsKey(targetURI.toASCIIString())) {
							try {
								targetURI = new URI(
										taxonomyParser.locationAbstractionMap
												.get(targetURI
														.toASCIIString()));
							} catch (URISyntaxException e) {
								e.printStackTrace();
							}
						}

						System.out
								.println("Inside Instance reader caling parseXSD:"
										+ targetURI + ":"
										+ targetURI.toURL());
						taxonomyParser.parseXSD(targetURI.toURL());
						this.readEndElement(parser);
					} else if ("linkbaseRef".equals(subElement.getQname()
							.getLocalPart())) {
						String linkbaseUri = parser.getAttributeValue(
								"http://www.w3.org/1999/xlink", "href");
						URI targetURI = getAbsoluteURI(linkbaseUri);
						if (taxonomyParser.locationAbstractionMap
								.containsKey(targetURI.toASCIIString())) {
							try {
								targetURI = new URI(
										taxonomyParser.locationAbstractionMap
												.get(targetURI
														.toASCIIString()));
							} catch (URISyntaxException e) {
								e.printStackTrace();
							}
						}

						// The linkbase is parsed now, but its arcs are arranged only when the
						// first fact appears.
						taxonomyParser.parseLinkbase(targetURI);
						this.readEndElement(parser);
					} else if (subElement.getQname().getLocalPart()
							.equals("footnoteLink")) {
						LinkModel link = new LinkModel();
						footNoteLinks.add(link);
						String role = parser.getAttributeValue(
								"http://www.w3.org/1999/xlink", "role");
						link.role = role;
						DocumentParser.ElementDescription footNoteElement;
						// Children are read up to the footnoteLink's end tag; each branch consumes
						// its child's end tag, so the next call returns the following sibling or
						// that end tag.
						while ((footNoteElement = this
								.getNextElement(parser)).isStart()) {
							if ("http://www.xbrl.org/2003/linkbase"
									.equals(footNoteElement.getQname()
											.getNamespaceURI())) {
								if (footNoteElement.getQname().getLocalPart()
										.equals("loc")) {

									LocatorModel loc = new LocatorModel();
									String href = parser.getAttributeValue(
											"http://www.w3.org/1999/xlink",
											"href");
									// A bare fragment such as "#f1" gets a base in front, so toID
									// is a whole URI that keeps the fragment, and
									// arrangeFootnoteLinks takes the fact id back out after the
									// first '#'.
									if (href.startsWith("#")) {
										href = baseURIs.peek() + href;
									}
									URI targetURI = getAbsoluteURI(href);

									String targetURIString = targetURI
											.toASCIIString();

									targetURIString.substring(0,
											targetURIString.indexOf('#'));

									loc.toID = targetURIString;

									String label = parser.getAttributeValue(
											"http://www.w3.org/1999/xlink",
											"label");

									loc.label = label;

									link.locators.add(loc);
									// Without this the loop would stop at the locator's end tag.
									this.readEndElement(parser);

								} else if (footNoteElement.getQname()
										.getLocalPart().equals("footnoteArc")) {
									ArcModel arc = new ArcModel();

									String from = parser.getAttributeValue(
											"http://www.w3.org/1999/xlink",
											"from");
									String to = parser.getAttributeValue(
											"http://www.w3.org/1999/xlink", "to");
									String orderString = parser
											.getAttributeValue(null, "order");
									String arcRole = parser.getAttributeValue(
											"http://www.w3.org/1999/xlink",
											"arcrole");
									// -1 marks an arc without an order attribute; a present value
									// that is not a number throws NumberFormatException out of
									// parseInstance.
									double order = -1.0d;
									if (orderString != null)
										order = Double.parseDouble(orderString);

									arc.fromLabel = from;

									arc.toLabel = to;
									arc.order = order;
									arc.arcRole = arcRole;
									link.arcs.add(arc);
									this.readEndElement(parser);
								} else if (footNoteElement.getQname()
										.getLocalPart().equals("footnote")) {

									LabelModel lm = new LabelModel();
									String label = parser.getAttributeValue(
											"http://www.w3.org/1999/xlink",
											"label");
									String labelRole = parser.getAttributeValue(
											"http://www.w3.org/1999/xlink",
											"role");
									lm.label = label;
									lm.role = labelRole;

									// The xml:lang value is split at hyphens: "en-US" gives lang
									// "en" and country "US", while "en" gives country "".
									String langString = parser
											.getAttributeValue("http://www.w3.org/XML/1998/namespace",
													"lang");
									if (langString.contains("-")) {
										String subParts[] = langString
												.split("\\-");
										lm.lang = subParts[0];
										lm.country = subParts[1];
									} else {
										lm.lang = langString;
										lm.country = "";
									}
									try {

										// flatten consumes the footnote's end tag, so baseURIs is
										// popped here instead of through readEndElement; the
										// footnote keeps its inner markup as text.
										String value = flatten(parser);
										lm.value = value;
										baseURIs.pop();
									} catch (Exception e) {
										e.printStackTrace();
										this.readEndElement(parser);
									}
									link.labels.add(lm);

								} else {
									this.readEndElement(parser);
								}

							} else {
								this.readEndElement(parser);
							}
						}

					} else {
						// roleRef and arcroleRef are skipped to their end tag.
						this.readEndElement(parser);
					}
				} else if (isInSubstitutionGroup(subElementDef, ITEM_QNAME)) {
					// By the first fact, the schemaRef and linkbaseRef elements placed before it
					// have been loaded, so the arcs are arranged over all of them.
					if (!refsProcessed) {
						refsProcessed = true;
						linkProcessor.arrangeArcs();
					}
					String contextRef = parser.getAttributeValue(null,
							"contextRef");
					if (contextRef != null) {
						// Normalized the same way as context ids, so the key matches idContextMap.
						contextRef = contextRef.trim().replaceAll("\\n", "");
					}
					String unitRef = parser.getAttributeValue(null, "unitRef");
					String decimalString = parser.getAttributeValue(null,
							"decimals");
					String precisionString = parser.getAttributeValue(null,
							"precision");
					String id = parser.getAttributeValue(null, "id");
					// getElementText accepts text only. An item with child elements throws
					// XMLStreamException, which ends the whole parse with an IOException.
					// Afterwards the reader sits on the item's end tag, so baseURIs is popped
					// directly to keep step.
					String elementContent = parser.getElementText();
					baseURIs.pop();
					// Display entries for the element are built in every presentation role before
					// the fact is attached to them below; an element already built returns at
					// once.
					this.createEntries(presentationEntries,
							linkProcessor.organizedPresentationArcs,
							subElementDef, true, null, true);
					boolean loadCalculationLinks = taxonomyParser.loadCalculationLinks;
					int decimals = -100;

					// For example decimals="-3" gives -3, and precision="3" on 1234.5 gives -1;
					// see calculateDecimals.
					decimals = calculateDecimals(decimalString, precisionString,
							elementContent);

					FactDetails factDetails = new FactDetails();
					factDetails.contextID = contextRef;
					factDetails.unitID = unitRef;
					factDetails.value = elementContent;
					factDetails.decimals = decimals;
					factDetails.id = id;
					idFactMap.put(id, factDetails);

					// Report-level facts are caught by local name alone, whatever their namespace;
					// the last fact of a name wins, except for the two period dates.
					if (subElementDef.qName.getLocalPart().equals(
							"NameOfCompany")) {
						this.companyName = elementContent;
					}else if(subElementDef.qName.getLocalPart()
							.equals("ContentOfReport")){
						this.contentOfReport=elementContent;
					}
					else if(subElementDef.qName.getLocalPart()
							.equals("NatureOfReportStandaloneConsolidated")){
						this.natureOfReport=elementContent;
					}
					else if(subElementDef.qName.getLocalPart()
							.equals("TypeOfIncomeStatement")){
						this.typeOfIncomeStatement=elementContent;
					}
					else if(subElementDef.qName.getLocalPart()
							.equals("TypeOfCashFlowStatement")){
						this.typeOfCashFlow=elementContent;
					}
					else if(subElementDef.qName.getLocalPart()
							.equals("TypeOfBalanceSheet")){
						this.typeOfBalanceSheet=elementContent;
					}
					
					else if(subElementDef.qName.getLocalPart()
							.equals("SelectSectorForClassifyingManufacturedProductOrService")){
						this.selectSectorForClassifyManuFacturedProductOrService.add(elementContent);
					}
					else if(subElementDef.qName.getLocalPart()
							.equals("DateOfStartOfReportingPeriod")){
						// Keeps the later of the stored and the new date: with "2011-04-01"
						// stored, "2012-04-01" replaces it and "2010-04-01" does not. A date that
						// fails to parse leaves the stored value.
						if(startDateOfReportingPeriod!=null){
							try {
								Date startDate=df.parse(startDateOfReportingPeriod);
								Date elemDate=df.parse(elementContent);
								if(startDate.getTime()<elemDate.getTime()){
									startDateOfReportingPeriod=elementContent;
								}
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}else{
							startDateOfReportingPeriod=elementContent;
						}
					}else if(subElementDef.qName.getLocalPart()
							.equals("DateOfEndOfReportingPeriod")){
						// Same rule as the start date: the latest end date seen is kept.
						if(endDateOfReportingPeriod!=null){
							try {
								Date endDate=df.parse(endDateOfReportingPeriod);
								Date elemDate=df.parse(elementContent);
								if(endDate.getTime()<elemDate.getTime()){
									endDateOfReportingPeriod=elementContent;
								}
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}else{
							endDateOfReportingPeriod=elementContent;
						}
					}

					// Tracks the widest decimals per type: facts of one type with 2, -3 and 0
					// leave 2.
					Integer maxDecimals = typeMaxDecimalMap
							.get(subElementDef.type);

					if (maxDecimals == null) {
						maxDecimals = decimals;
						typeMaxDecimalMap
								.put(subElementDef.type, maxDecimals);
					} else if (decimals > maxDecimals) {
						maxDecimals = decimals;
						typeMaxDecimalMap
								.put(subElementDef.type, maxDecimals);
					}
					// The fact is attached to each display entry of its element in each role,
					// keyed by context id; a second fact of the same element and context replaces
					// the first in every entry.
					for (String role : this.presentationEntries.keySet()) {
						ArrayList<DisplayEntry> presentationEntries = this.presentationEntries
								.get(role).get(subElementDef.qName);
						if (presentationEntries != null) {
							for (DisplayEntry presentationEntry : presentationEntries) {
								presentationEntry.facts.put(contextRef,
										factDetails);
							}
						}
					}

					if (taxonomyParser.loadCalculationLinks) {
						for (String role : this.calculationEntries.keySet()) {
							ArrayList<DisplayEntry> calculationEntries = this.calculationEntries
									.get(role).get(subElementDef.qName);
							if (calculationEntries != null) {
								for (DisplayEntry calculationEntry : calculationEntries) {
									calculationEntry.facts.put(contextRef,
											factDetails);
								}
							}
						}
					}
				} else if (isInSubstitutionGroup(subElementDef, TUPLE_QNAME)) {
					// The raw id goes to processTupleContents; only the copy stored on the
					// FactDetails below is trimmed.
					String id = parser.getAttributeValue(null, "id");
					// Reads the whole tuple up to its end tag and may arrange the arcs, so the
					// returned flag replaces the local one.
					refsProcessed = processTupleContents(id, refsProcessed,
							parser, subElementDef, tuples);
					// The tuple gets a FactDetails holding only its id, which lets footnote
					// locators naming that id resolve in arrangeFootnoteLinks.
					FactDetails factDetails = new FactDetails();
					if (id != null) {
						id = id.trim().replaceAll("\\n", "");
					}
					factDetails.id = id;
					idFactMap.put(id, factDetails);
				} else if ("http://www.xbrl.org/2003/instance"
						.equals(subElement.getQname().getNamespaceURI())) {
					
					// A context is read in a fixed order: entity, identifier, period, then an
					// optional scenario; the id is normalized like an item's contextRef so both
					// key idContextMap alike.
					if ("context".equals(subElement.getQname().getLocalPart())) {
						ContextModel contextModel = new ContextModel();
						String id = parser.getAttributeValue(null, "id");
					System.out.println("idpat: "+id+"idpat2");
						if (id != null) {
							id = id.trim().replaceAll("\\n", "");
						}
						System.out.println("idpat3: "+id+"idpat4");
						// These calls step onto the entity and then the identifier; the
						// readEndElement after the identifier's text finishes the entity.
						this.getNextElement(parser);
						this.getNextElement(parser);
						String scheme = parser.getAttributeValue(null, "scheme");
						String identifier = parser.getElementText();
						baseURIs.pop();
						this.readEndElement(parser);

						contextModel.id = id;
						contextModel.identifier = identifier;
						contextModel.identifierScheme = scheme;

						// Steps onto the period and then its first child, whose name sets the
						// period type: startDate is followed by endDate, instant stands alone, and
						// anything else counts as forever.
						this.getNextElement(parser);
						subElement = this.getNextElement(parser);

						if (subElement.getQname().getLocalPart()
								.equals("startDate")) {
							String dateText = parser.getElementText();
							if(dateText != null){

							 dateText =dateText.trim().replaceAll("\\n", "");
							}
							contextModel.startDate = dateText;
							this.getNextElement(parser);
							 dateText =parser.getElementText();
							if(dateText != null){

							 dateText =dateText.trim().replaceAll("\\n", "");
							}
							
							contextModel.endDate =dateText;
							baseURIs.pop();
							contextModel.periodType = ContextModel.PeriodType.DURATION;

						} else if (subElement.getQname().getLocalPart()
								.equals("instant")) {
							
							String dateText =parser.getElementText();
							if(dateText != null){

							 dateText =dateText.trim().replaceAll("\\n", "");
							}
							contextModel.instant=dateText;
							baseURIs.pop();
							contextModel.periodType = ContextModel.PeriodType.INSTANT;
						} else {
							contextModel.periodType = ContextModel.PeriodType.FOREVER;
							// For forever the child element is skipped here, before the shared
							// readEndElement below.
							this.readEndElement(parser);
						}
						this.readEndElement(parser);

						// Stored before the scenario is read; the scenario is set on the same
						// object afterwards.
						idContextMap.put(id, contextModel);
						// This returns either the scenario's start tag or, with no scenario, the
						// context's own end tag, so the outer loop does not see that end tag.
						subElement = this.getNextElement(parser);
						if(subElement.getQname().getLocalPart().equals("scenario")){
							Scenario scen=new Scenario();
							
							subElement=this.getNextElement(parser);
							// Children are read until getNextElement returns the scenario's end
							// tag; only typedMember and explicitMember are recorded.
							while(!subElement.getQname().getLocalPart().equals("scenario")){
								if(subElement.getQname().getLocalPart().equals("typedMember")){
									String dim=parser.getAttributeValue(null, "dimension");
									System.out.println("dim: "+dim);
									
									subElement=this.getNextElement(parser);
									String domainNam= subElement.getQname().getLocalPart();
									System.out.println(">> Domain >>"+ domainNam);
									DomainMember dm=new DomainMember();
									dm.domainName=domainNam;
	
									// A typed member holding plain text is stored under the domain
									// element's name. If the domain element has children,
									// getElementText throws; the first pass of the loop reads the
									// element the parser is on at that point, and later passes
									// step with getNextElement until the domain's end tag is
									// reached.
									int passCount=0;
									try{
										String StrTypedValue=parser.getElementText();
										System.out.println(domainNam + "  " + StrTypedValue);
										dm.domainMembers.put(domainNam, StrTypedValue);
									baseURIs.pop();

									}catch(XMLStreamException e){
										
										while(true){
											if(passCount != 0){
												subElement = this.getNextElement(parser);
											}
											passCount++;
											String memName=parser.getLocalName();
											
											if(memName.equals(domainNam)) break;
											System.out.println("MEM: "+memName);
											String memText=parser.getElementText();
											System.out.println("MEM: "+memName+", CONTENT: "+memText);
											dm.domainMembers.put(memName, memText);
											baseURIs.pop();
										}
									}
								
									this.readEndElement(parser);
									scen.typedDimension.put(dim, dm);
								}else if(subElement.getQname().getLocalPart().equals("explicitMember")){
									String dim=parser.getAttributeValue(null, "dimension");
									// The member is stored as raw text, prefix included, under the
									// dimension attribute's value.
									String dimVal=parser.getElementText();
									System.out.println("Explicit: "+dim +", "+dimVal );
									scen.explicitDimension.put(dim, dimVal);
								}
							subElement=this.getNextElement(parser);
							}
							// After the scenario's end tag this consumes the context's end tag.
							this.readEndElement(parser);
							contextModel.scenario=scen;
						}
					} else if ("unit".equals(subElement.getQname()
							.getLocalPart())) {
						// Children are read up to the unit's end tag: a measure joins the unit's
						// own list, while divide holds a numerator and a denominator, each read as
						// measures up to its end tag.
						UnitModel unit = new UnitModel();
						String id = parser.getAttributeValue(null, "id");
						unit.setId(id);
						while ((subElement = this.getNextElement(parser))
								.isStart()) {
							if (subElement.getQname().getLocalPart()
									.equals("measure")) {
								UnitModel.Measure measure = readMeasure(parser);
								unit.getMeasures().add(measure);
							} else if (subElement.getQname().getLocalPart()
									.equals("divide")) {
								// We need to handle Divide
								UnitModel.Divide divide = new UnitModel.Divide();
								unit.setDivide(divide);
								// getNextElement will give unitNumerator
								subElement = this.getNextElement(parser);
								UnitModel.UnitNumerator unitNumerator = new UnitModel.UnitNumerator();
								divide.setUnitNumerator(unitNumerator);
								while ((subElement = this.getNextElement(parser))
										.isStart()) {
									if (subElement.getQname().getLocalPart()
											.equals("measure")) {
										UnitModel.Measure measure = readMeasure(parser);
										unitNumerator.getMeasureList().add(measure);
									}
								}

								subElement = this.getNextElement(parser);
								// Get unitDenominator
								UnitModel.UnitDenominator unitDenominator = new UnitModel.UnitDenominator();
								divide.setUnitDenominator(unitDenominator);
								while ((subElement = this.getNextElement(parser))
										.isStart()) {
									if (subElement.getQname().getLocalPart()
											.equals("measure")) {
										UnitModel.Measure measure = readMeasure(parser);
										unitDenominator.getMeasureList().add(
												measure);
									}
								}
								// Read End element for Divide
								this.readEndElement(parser);

							}
						}
						System.out.println(unit);
						idUnitMap.put(id, unit);
					}
				} else if ("http://www.xbrl.org/2003/linkbase"
						.equals(subElement.getQname().getNamespaceURI())) {

				} else {
					// Any other root child, such as an element from another namespace that is no
					// fact, is skipped to its end tag.
					this.readEndElement(parser);
				}

			}

			// Footnotes are resolved only now, because their locators may name facts that appear
			// later in the document.
			arrangeFootnoteLinks();

			// Nested tuple maps one level down are merged first, then the top-level map; deeper
			// levels are not visited by this loop.
			for (HashMap<QName, ArrayList<TupleFactDetails>> allTupleFacts : tuples
					.values()) {

				for (ArrayList<TupleFactDetails> alltuplesInContext : allTupleFacts
						.values()) {

					for (TupleFactDetails tf : alltuplesInContext) {
						if (tf.subTuples.size() > 0) {
							System.out.println();
						}
						mergeTuples(tf.subTuples);

					}

				}
			}

			mergeTuples(tuples);

		} catch (XMLStreamException e) {
			e.printStackTrace();
			// The cause is kept on the IOException; the finally block closes the stream on every
			// path, runtime exceptions included.
			throw new IOException(e.getMessage(), e);
		} finally {
			instanceStream.close();
		}

	}

	/**
	 * Resolves the measure's prefix among the namespaces in scope: "iso4217:INR" gives the
	 * namespace bound to iso4217 and local name INR, while "pure" takes the default namespace.
	 */
	private UnitModel.Measure readMeasure(XMLStreamReader parser)
			throws XMLStreamException {
		String measureValue = parser.getElementText();
		UnitModel.Measure measure = new UnitModel.Measure();
		baseURIs.pop();

		if (measureValue.contains(":")) {
			String[] subParts = measureValue.split(":");
			String namespaceURI = parser.getNamespaceContext()
					.getNamespaceURI(subParts[0]);
			String value = subParts[1];
			measure.setNamespace(namespaceURI);
			measure.setLocalName(value);
		} else {
			String namespaceURI = parser.getNamespaceContext()
					.getNamespaceURI("");
			String value = measureValue;
			measure.setNamespace(namespaceURI);
			measure.setLocalName(value);
		}
		return measure;
	}

	/**
	 * Returns -100 when neither decimals nor precision is given, or when precision is given but
	 * the value is not a number.
	 */
	private int calculateDecimals(String decimalString, String precisionString,
			String elementContent) {
		int decimals = -100;
		// decimals takes priority over precision. For "INF" the result counts the digits after the
		// point: "12.345" gives 3, and a value with no point gives 0.
		if (decimalString != null && decimalString.equals("INF")) {
			if (elementContent.contains(".")) {
				decimals = elementContent.length()
						- elementContent.indexOf('.') - 1;
			} else {
				decimals = 0;
			}
		} else if (decimalString != null) {
			// Non-INF decimals must be an integer; other text throws NumberFormatException to the
			// caller.
			decimals = Integer.parseInt(decimalString);
		} else if (precisionString != null && precisionString.equals("INF")) {
			if (elementContent.contains(".")) {
				decimals = elementContent.length()
						- elementContent.indexOf('.') - 1;
			} else {
				decimals = 0;
			}
		} else if (precisionString != null) {

			// Converts precision to decimals from the place of the first significant digit
			// relative to the point, in the value formatted with at most one fraction digit:
			// 1234.5 with precision 3 gives 0 - 4 + 3 = -1, and 1234 with precision 2 gives 0 - 4
			// + 2 = -2.
			int precision = Integer.parseInt(precisionString);
			try {
				double factValue = Double.parseDouble(elementContent.trim());
				DecimalFormat df = new DecimalFormat("#.#");
				String theDecimalValue = df.format(factValue);
				int pointIndex = -1, firstDigitIndex = -1;
				int length = theDecimalValue.length();

				char[] theValues = theDecimalValue.toCharArray();

				for (int i = 0; i < length; i++) {
					final char ch = theValues[i];

					if (ch == '.') {
						pointIndex = i;
					} else if (ch != '0' && ch != '-' && firstDigitIndex == -1) {
						firstDigitIndex = i;

					}
				}
				if (pointIndex == -1) {
					pointIndex = length;
				}
				// A first digit after the point has the point itself between them, hence the -1:
				// 0.5 with precision 1 has the point at 1 and the digit at 2, giving 2 - 1 + 1 - 1
				// = 1.
				if (firstDigitIndex > pointIndex) {
					decimals = (firstDigitIndex - pointIndex) + precision - 1;
				} else {
					decimals = (firstDigitIndex - pointIndex) + precision;
				}
			} catch (NumberFormatException nfe) {

			}
		}
		return decimals;
	}

	/**
	 * Reads one tuple occurrence up to its end tag and files its items into the given map by
	 * context and tuple QName; nested tuples are read recursively into a fresh map and then hung
	 * under this occurrence. The returned flag tells the caller whether arrangeArcs has run.
	 */
	private boolean processTupleContents(String idValue, boolean refsProcessed,
			XMLStreamReader parser, ElementDefModel subElementDef,
			HashMap<String, HashMap<QName, ArrayList<TupleFactDetails>>> tuples)
			throws IOException, XMLStreamException {

		// Each occurrence, nested ones included, takes the next number; the parts of one
		// occurrence in different contexts share it, and mergeTuples groups on it.
		long tupleID = ++tupleCount;
		// One part per context for this occurrence: items citing C1 and C2 give two
		// TupleFactDetails, one under each context.
		Map<String, TupleFactDetails> tupleFactDetailsMap = new HashMap<String, TupleFactDetails>();

		// Entries for items inside this tuple type are kept per tuple QName and created on first
		// use.
		HashMap<String, HashMap<QName, ArrayList<DisplayEntry>>> presentationEntriesTuples = tupleSubPresentationEntries
				.get(subElementDef.qName);
		if (presentationEntriesTuples == null) {
			presentationEntriesTuples = new HashMap<String, HashMap<QName, ArrayList<DisplayEntry>>>();
			tupleSubPresentationEntries
					.put(subElementDef.qName, presentationEntriesTuples);

		}
		if (subElementDef.qName.getLocalPart().equals(
				"DetailsOfRelatedPartyTransactions")) {
			System.out.println();
		}
		while (true) {
			HashMap<QName, ArrayList<TupleFactDetails>> tuplesForContext = null;

			DocumentParser.ElementDescription tupleSubElement = this.getNextElement(parser);
			ElementDefModel subTupleElementDef = taxonomyParser.qNameElementsMap
					.get(tupleSubElement.qname);

			if (!tupleSubElement.start) {
				break;
			}

			ElementDefModel tupleSubElementDef = taxonomyParser.qNameElementsMap
					.get(tupleSubElement.qname);
			TupleFactDetails tupleFactDetails = null;

			if (this.isInSubstitutionGroup(subTupleElementDef, ITEM_QNAME)) {

				String contextID = parser.getAttributeValue(null, "contextRef");

				tuplesForContext = tuples.get(contextID);

				if (tuplesForContext == null) {
					tuplesForContext = new HashMap<QName, ArrayList<TupleFactDetails>>();
					tuples.put(contextID, tuplesForContext);
				}

				ArrayList<TupleFactDetails> tupleFactsForTuple = tuplesForContext
						.get(subElementDef.qName);
				if (tupleFactsForTuple == null) {
					tupleFactsForTuple = new ArrayList<TupleFactDetails>();
					tuplesForContext.put(subElementDef.qName,
							tupleFactsForTuple);
				}
				tupleFactDetails = tupleFactDetailsMap.get(contextID);

				if (tupleFactDetails == null) {
					tupleFactDetails = new TupleFactDetails();
					tupleFactDetails.qName = subElementDef.qName;
					tupleFactDetails.id = idValue;
					tupleFactDetails.originalID = tupleID;
					tupleFactsForTuple.add(tupleFactDetails);
					tupleFactDetailsMap.put(contextID, tupleFactDetails);
				}

				tupleFactDetails.qName = subElementDef.qName;

				if (!refsProcessed) {
					refsProcessed = true;
					linkProcessor.arrangeArcs();
				}
				contextID = parser.getAttributeValue(null, "contextRef");
				String unitRef = parser.getAttributeValue(null, "unitRef");
				String id = parser.getAttributeValue(null, "id");
				String elementContent = parser.getElementText();
				baseURIs.pop();

				// Built with this tuple as parentTuple, so only arc chains from the item up to
				// this tuple produce entries, and only in roles where the tuple appears.
				this.createEntries(presentationEntriesTuples,
						linkProcessor.organizedPresentationArcs,
						tupleSubElementDef, true, subElementDef, true);

				// Member facts carry no decimals, unlike top-level items, and are not attached to
				// display entries here.
				FactDetails factDetails = new FactDetails();
				factDetails.contextID = contextID;
				factDetails.unitID = unitRef;
				factDetails.id = id;
				factDetails.value = elementContent;

				idFactMap.put(id, factDetails);
				// Two items of the same QName and context in one occurrence overwrite each other
				// here.
				tupleFactDetails.memberFacts.put(tupleSubElementDef.qName,
						factDetails);

			} else if (this.isInSubstitutionGroup(subTupleElementDef,
					TUPLE_QNAME)) {
				// The holder only collects the nested occurrence's parts through subTuples; the
				// holder itself is not stored.
				tupleFactDetails = new TupleFactDetails();
				tupleFactDetails.qName = subElementDef.qName;
				String id = parser.getAttributeValue(null, "id");

				// ignoreTuple is false, so the nested tuple is placed by its arcs instead of being
				// taken as a root.
				this.createEntries(presentationEntriesTuples,
						linkProcessor.organizedPresentationArcs,
						tupleSubElementDef, false, subElementDef, true);
				processTupleContents(id, refsProcessed, parser,
						subTupleElementDef, tupleFactDetails.subTuples);

				// Each context the nested tuple used is copied under this occurrence's part for
				// the same context, found by originalID; if the occurrence had no item there, a
				// member-less part is created. Outer occurrence 4 with items in C1 and a nested
				// tuple in C2 ends with two parts, the C2 one holding only nested lists.
				for (String contextID : tupleFactDetails.subTuples.keySet()) {

					HashMap<QName, ArrayList<TupleFactDetails>> existingTuplesForThisContextID = tuples
							.get(contextID);
					if (existingTuplesForThisContextID == null) {
						existingTuplesForThisContextID = new HashMap<QName, ArrayList<TupleFactDetails>>();
						tuples.put(contextID, existingTuplesForThisContextID);
					}

					ArrayList<TupleFactDetails> existingTupleListForQName = existingTuplesForThisContextID
							.get(subElementDef.qName);
					if (existingTupleListForQName == null) {
						existingTupleListForQName = new ArrayList<TupleFactDetails>();
						existingTuplesForThisContextID.put(
								subElementDef.qName,
								existingTupleListForQName);
					}

					TupleFactDetails tempTuple = null;

					for (TupleFactDetails fact : existingTupleListForQName) {
						if (fact.originalID == tupleID) {
							tempTuple = fact;
							break;
						}
					}
					if (tempTuple == null) {
						tempTuple = new TupleFactDetails();
						tempTuple.qName = subElementDef.qName;
						tempTuple.originalID = tupleID;
						existingTupleListForQName.add(tempTuple);

					}

					HashMap<QName, ArrayList<TupleFactDetails>> entryFormMotherForContextID = tempTuple.subTuples
							.get(contextID);
					if (entryFormMotherForContextID == null) {
						entryFormMotherForContextID = new HashMap<QName, ArrayList<TupleFactDetails>>();
						tempTuple.subTuples.put(contextID,
								entryFormMotherForContextID);
					}

					for (QName q : tupleFactDetails.subTuples.get(contextID)
							.keySet()) {
						ArrayList<TupleFactDetails> entryForQName = entryFormMotherForContextID
								.get(q);
						if (entryForQName == null) {
							entryForQName = new ArrayList<TupleFactDetails>();
							entryFormMotherForContextID.put(q, entryForQName);
						}
						// Lists are appended, so nested parts from several child tuples in one
						// context build up under the same QName.
						entryForQName.addAll(tupleFactDetails.subTuples.get(
								contextID).get(q));
					}
				}
			}

		}
		return refsProcessed;
	}

	/**
	 * Looks up a label in organizedLabelArcs, laid out as role, element, language, country, text.
	 * With a known preferred role only that role is used, and an element missing there gives null.
	 * With no or an unknown role the standard label role is used if present, else the first role
	 * in map order that has the element.
	 */
	public String getLabelForElement(QName element, String preferedLabel) {
		String label = null;
		HashMap<QName, HashMap<String, HashMap<String, String>>> arcsForPreferedLabel = linkProcessor.organizedLabelArcs
				.get(preferedLabel);

		if (preferedLabel != null && arcsForPreferedLabel != null) {
			HashMap<String, HashMap<String, String>> labelsForElement = arcsForPreferedLabel
					.get(element);
			if (labelsForElement != null) {
				HashMap<String, String> labelsForCountry = labelsForElement
						.get(locale.getLanguage().toLowerCase());
				if (labelsForCountry != null) {
					String labelValue = labelsForCountry.get(locale
							.getCountry().toUpperCase());
					// For locale en_IN, a label stored only under "en" and country "" is found by
					// this fallback.
					if (labelValue == null) {
						labelValue = labelsForCountry.get("");
					}
					return labelValue;
				} else {
					return null;
				}
			}
		} else {
			// Without the standard role, the first role in HashMap order that has the element
			// decides, even when it lacks a label in the locale's language.
			if (!linkProcessor.organizedLabelArcs
					.containsKey("http://www.xbrl.org/2003/role/label")) {
				for (String anyLabel : linkProcessor.organizedLabelArcs
						.keySet()) {

					arcsForPreferedLabel = linkProcessor.organizedLabelArcs
							.get(anyLabel);
					if (anyLabel != null && arcsForPreferedLabel != null) {
						HashMap<String, HashMap<String, String>> labelsForElement = arcsForPreferedLabel
								.get(element);
						if (labelsForElement != null) {
							HashMap<String, String> labelsForCountry = labelsForElement
									.get(locale.getLanguage().toLowerCase());
							if (labelsForCountry != null) {
								String labelValue = labelsForCountry.get(locale
										.getCountry().toUpperCase());
								if (labelValue == null) {
									labelValue = labelsForCountry.get("");
								}
								return labelValue;
							} else {
								return null;
							}
						}
					}
				}
			} else {
				arcsForPreferedLabel = linkProcessor.organizedLabelArcs
						.get("http://www.xbrl.org/2003/role/label");
				HashMap<String, HashMap<String, String>> labelsForElement = arcsForPreferedLabel
						.get(element);
				if (labelsForElement != null) {
					HashMap<String, String> labelsForCountry = labelsForElement
							.get(locale.getLanguage().toLowerCase());
					if (labelsForCountry != null) {
						String labelValue = labelsForCountry.get(locale
								.getCountry().toUpperCase());
						if (labelValue == null) {
							labelValue = labelsForCountry.get("");
						}
						return labelValue;
					} else {
						return null;
					}
				}
			}

		}
		return label;
	}

	/**
	 * Builds display entries for one element in every role of organizedArcs. With a parent tuple,
	 * only roles where the tuple has a parent arc or is a top element are tried.
	 */
	public void createEntries(
			HashMap<String, HashMap<QName, ArrayList<DisplayEntry>>> entries,
			HashMap<String, HashMap<ElementDefModel, HashSet<FromDetails>>> organizedArcs,
			ElementDefModel element, boolean ignoreTuple,
			ElementDefModel parentTuple, boolean presentionOrcalculation) {

		for (String role : organizedArcs.keySet()) {
			if ((parentTuple == null
					|| organizedArcs.get(role).containsKey(parentTuple) || linkProcessor.topPresentationElementsInRole
					.get(role).contains(parentTuple.qName))) {
				createEntries(entries, organizedArcs, role, element,
						ignoreTuple, true, parentTuple,
						presentionOrcalculation);
			} 
		}

	}

	/**
	 * Places the element in one role by climbing its parent arcs and returns whether it was
	 * placed. organizedArcs maps each child element to the FromDetails of its parents, and entries
	 * doubles as a memo: an element already present returns true at once.
	 */
	public boolean createEntries(
			HashMap<String, HashMap<QName, ArrayList<DisplayEntry>>> entries,
			HashMap<String, HashMap<ElementDefModel, HashSet<FromDetails>>> organizedArcs,
			String role, ElementDefModel element, boolean ignoreTuple,
			boolean direct, ElementDefModel parentTuple, boolean presentionOrcalculation) {
		HashMap<QName, ArrayList<DisplayEntry>> presEntryRole = entries
				.get(role);

		if (presEntryRole != null && presEntryRole.containsKey(element.qName)) {
			return true;
		}

		if (element.qName.getLocalPart().equals("FirstNameOfDirector")
				&& role.equals("http://www.xbrl.org/in/2011-03-31/in-ca/role/DisclosuresSignatoriesOfBalanceSheet")) {
			System.out.println();
		}
		// With Assets top, Assets to CurrentAssets and CurrentAssets to Cash in role R, a call for
		// Cash recurses to CurrentAssets and then Assets, which becomes a root at depth 0 with the
		// next parentOrder; CurrentAssets then gets depth 1 and Cash depth 2.
		HashSet<FromDetails> fromElements = organizedArcs.get(role)
				.get(element);
		HashMap<String, HashSet<QName>> topcalculationOrpresentation;
		if(presentionOrcalculation){
			topcalculationOrpresentation = linkProcessor.topPresentationElementsInRole;
		}else{
			topcalculationOrpresentation = linkProcessor.topCalculationElementsInRole;
		}
		// A root is a top element of the role, an element with no parent reached as someone's
		// parent, or a tuple when ignoreTuple is set. An element called directly with no parent
		// and not top reaches the final return true with no entry.
		if (topcalculationOrpresentation.get(role).contains(element.qName)
				|| (fromElements == null && !direct)
				|| (ignoreTuple && isInSubstitutionGroup(element, TUPLE_QNAME))) {
			// Inside a tuple, a root other than the tuple itself fails the chain, so items are
			// placed only under their own tuple.
			if (parentTuple != null && !parentTuple.equals(element)) {
				return false;
				}
			DisplayEntry presEntry = new DisplayEntry();
			if (isInSubstitutionGroup(element, TUPLE_QNAME)) {
				presEntry.isTuple = true;
			}

			presEntry.order = ++parentOrder;
			presEntry.depth = 0;
			presEntry.parent = null;
			// First Level
			presEntry.qName = element.qName;
			// No arc leads to a root, so it has no preferred label and uses the default lookup.
			presEntry.label = this.getLabelForElement(element.qName, null);
			presEntry.type = element.type;

			if (presEntryRole == null) {
				presEntryRole = new HashMap<QName, ArrayList<DisplayEntry>>();
				entries.put(role, presEntryRole);
			}

			ArrayList<DisplayEntry> entryArr = new ArrayList<DisplayEntry>();
			presEntryRole.put(element.qName, entryArr);
			entryArr.add(presEntry);
		} else if (fromElements != null) {
			boolean allResult = false;
			if (presEntryRole == null) {
				presEntryRole = new HashMap<QName, ArrayList<DisplayEntry>>();
				entries.put(role, presEntryRole);
			}

			// Stored before the parents are visited, so a cycle back to this element stops at the
			// early return; the list stays, possibly empty, even when no parent succeeds.
			ArrayList<DisplayEntry> entryArr = new ArrayList<DisplayEntry>();
			presEntryRole.put(element.qName, entryArr);
			for (FromDetails parent : fromElements) {
				boolean result = createEntries(entries, organizedArcs, role,
						parent.from, ignoreTuple, false, parentTuple, presentionOrcalculation);
				if (!result) {
					continue;
				}
				allResult = true;
				ArrayList<DisplayEntry> parentEntries = entries.get(role).get(
						parent.from.qName);
				// One child entry per entry of the parent, so a parent that appears twice gives
				// this element two entries, each one level deeper.
				for (DisplayEntry parentEntry : parentEntries) {
					DisplayEntry presEntry = new DisplayEntry();
					// Tuple membership passes down the tree: a child of a tuple or of any tuple
					// descendant is marked tupleChild.
					if (parentEntry.isTuple || parentEntry.tupleChild) {
						presEntry.tupleChild = true;
					}

					// Non-root entries take the arc's order, while roots take the running
					// parentOrder number.
					presEntry.order = parent.order;
					presEntry.parent = parentEntry;
					presEntry.depth = parentEntry.depth + 1;
					presEntry.qName = element.qName;
					presEntry.type = element.type;
					presEntry.label = this.getLabelForElement(element.qName,
							parent.preferredLabel);
					presEntry.labelRole = parent.preferredLabel;
					presEntry.weight = parent.weight;
					entryArr.add(presEntry);
				}
			}
			return allResult;
		}
		return true;
	}

	/**
	 * Follows the substitution group chain through qNameElementsMap: an element in group myItem,
	 * whose definition is in group xbrli:item, matches ITEM_QNAME on the second step. A null
	 * element, or an element whose group is null, gives false.
	 */
	public boolean isInSubstitutionGroup(ElementDefModel element,
			QName substitutionGroup) {
		if (element == null) {
			return false;
		}
		while (element.substitutionGroup != null) {

			if (element.substitutionGroup.equals(substitutionGroup)) {

				return true;
			}
			element = taxonomyParser.qNameElementsMap
					.get(element.substitutionGroup);
		}

		return false;
	}

	/**
	 * Matches each arc's from label to locators and its to label to footnotes, then files each
	 * footnote text by footnote role, fact id, language and country.
	 */
	private void arrangeFootnoteLinks() {
		for (LinkModel link : this.footNoteLinks) {
			for (ArcModel arc : link.arcs) {
				for (LocatorModel loc : link.locators) {
					if(arc.toLabel.equals("A1002")){
						System.out.println();
					}
					if (arc.fromLabel.equals(loc.label)) {
						// The fact id is the locator's fragment after the first '#'; a fragment
						// naming no fact adds null, which the second pass skips.
						arc.fromFacts.add(idFactMap.get(loc.toID
								.substring(loc.toID.indexOf('#') + 1)));
					}
				}
				for (LabelModel label : link.labels) {
					if (arc.toLabel.equals(label.label)) {
						arc.toLabels.add(label);
					}
				}
			}
			for (ArcModel arc : link.arcs) {
				for (FactDetails from : arc.fromFacts) {
					
					// Facts without an id cannot key organizedFootnoteArcs and are passed over.
					if (from != null && from.id != null) {
						for (LabelModel label : arc.toLabels) {
							
							
							HashMap<String, HashMap<String, HashMap<String, String>>> arcsForArcRole = organizedFootnoteArcs
									.get(label.role);
							if (arcsForArcRole == null) {
								arcsForArcRole = new HashMap<String, HashMap<String, HashMap<String, String>>>();
								organizedFootnoteArcs
										.put(label.role, arcsForArcRole);
								
							}
							HashMap<String, HashMap<String, String>> valuesForLangCountry = arcsForArcRole
									.get(from.id);
							if (valuesForLangCountry == null) {
								valuesForLangCountry = new HashMap<String, HashMap<String, String>>();
								arcsForArcRole.put(from.id,
										valuesForLangCountry);
							}
							HashMap<String, String> countryValue = valuesForLangCountry
									.get(label.lang);
							if (countryValue == null) {
								countryValue = new HashMap<String, String>();
								valuesForLangCountry.put(label.lang,
										countryValue);
							}
							String prevValue = countryValue.get(label.country);
							if (prevValue == null) {
								countryValue.put(label.country, label.value);
							} else {
								// Several footnotes for one fact are joined with a separator
								String[] foots = prevValue
										.split("\\#"
												+ 98983476162L + "\\$\\$");
								// Splitting the stored text on the separator finds a footnote
								// already recorded, so the same text reached through two arcs is
								// stored once; the split pattern and the appended separator must
								// spell the same characters, "#98983476162$$".
								boolean found = false;
								for (String foot : foots) {
									if (foot.equals(label.value)) {
										found = true;
										break;
									}
								}
								if (!found) {
									countryValue.put(label.country, prevValue
											+ "#" + +98983476162L + "$$"
											+ label.value);
								}
							}
						}
					}
				}

			}

		}
		System.out.println("organizedFootnoteArcs>>>" + organizedFootnoteArcs);
	}

	/**
	 * Maps an instant context to a context whose endDate equals the instant, so an instant
	 * "2012-03-31" pairs with a duration ending "2012-03-31". Other contexts, and instants with no
	 * match, return their own id; when several contexts end that day, the first in HashMap order
	 * wins.
	 */
	public String getEquivalentContextID(String contextID) {
		ContextModel context = this.idContextMap.get(contextID);

		if (context.instant != null) {
			for (String eqId : idContextMap.keySet()) {
				ContextModel eqContextModel = this.idContextMap.get(eqId);

				if (eqContextModel.endDate != null) {
					if (eqContextModel.endDate.equals(context.instant)) {
						return eqId;
					}
				}
			}
		}
		return contextID;
	}

	/**
	 * For each instant context paired with a duration context that holds tuples, moves the lists
	 * of QNames present in both into the duration context and merges them; QNames found only under
	 * the instant stay there.
	 */
	public void mergeTuples(
			HashMap<String, HashMap<QName, ArrayList<TupleFactDetails>>> tuples) {
		for (String context : tuples.keySet()) {
			String eqContextID = getEquivalentContextID(context);
			if (!eqContextID.equals(context)) {
				HashMap<QName, ArrayList<TupleFactDetails>> instantMap = tuples
						.get(context);

				// Removed after the scan, because removing from instantMap while iterating its
				// keySet would throw ConcurrentModificationException.
				HashSet<QName> instantMaptoRemove = new HashSet<QName>();
				HashMap<QName, ArrayList<TupleFactDetails>> durMap = tuples
						.get(eqContextID);
				if (durMap != null) {
					for (QName qname : instantMap.keySet()) {
						if (qname.getLocalPart().equals(
								"DetailsOfRelatedPartyTransactions")) {
							System.out.println();
						}
						ArrayList<TupleFactDetails> instList = instantMap
								.get(qname);
						ArrayList<TupleFactDetails> durList = durMap.get(qname);
						if (durList != null) {
							durList.addAll(instList);
							if (qname.getLocalPart().equals(
									"DetailsOfRelatedPartyTransactions")) {
								System.out.println(durList);
							}
							durList = mergeTuples(durList);

							durMap.put(qname, durList);
							instantMaptoRemove.add(qname);
						}
					}
					for (QName qName : instantMaptoRemove) {
						instantMap.remove(qName);
					}
				}

			}
		}
	}

	public ArrayList<TupleFactDetails> mergeTuples(
			ArrayList<TupleFactDetails> input) {
		ArrayList<TupleFactDetails> output = new ArrayList<TupleFactDetails>();
		HashMap<String, HashMap<Long, TupleFactDetails>> organizedTuples = new HashMap<String, HashMap<Long, TupleFactDetails>>();

		for (TupleFactDetails tf : input) {
			String contextID = null;
			for (QName fdQname : tf.memberFacts.keySet()) {
				FactDetails member = tf.memberFacts.get(fdQname);
				// Grouping is per member, so a part whose members map to two different equivalent
				// contexts is split into two entries.
				contextID = getEquivalentContextID(member.contextID);
				HashMap<Long, TupleFactDetails> tuplesforContext = organizedTuples
						.get(contextID);
				if (tuplesforContext == null) {
					tuplesforContext = new HashMap<Long, TupleFactDetails>();
					organizedTuples.put(contextID, tuplesforContext);
				}
				TupleFactDetails tupleFactDetails = tuplesforContext
						.get(tf.originalID);
				if (tupleFactDetails != null) {
					for (String c : tf.subTuples.keySet()) {
						tupleFactDetails.subTuples.putIfAbsent(c, tf.subTuples.get(c));
					}
				} else {
					tupleFactDetails = new TupleFactDetails();
					tupleFactDetails.qName = tf.qName;
					tupleFactDetails.originalID = tf.originalID;
					tupleFactDetails.id = tf.id;
					// The merged entry shares the first part's subTuples map; later parts only add
					// contexts it lacks, through putIfAbsent.
					tupleFactDetails.subTuples = tf.subTuples;

					tuplesforContext.put(tf.originalID, tupleFactDetails);
					output.add(tupleFactDetails);
				}
				tupleFactDetails.memberFacts.put(fdQname, member);

			}
			// A part that holds only nested tuples is kept as it is.
			if (tf.memberFacts.isEmpty()) {
				output.add(tf);
			}
		}
		System.out.println(organizedTuples);
		return output;
	}
}
