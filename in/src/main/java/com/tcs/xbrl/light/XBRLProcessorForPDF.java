package com.tcs.xbrl.light;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.TreeSet;
import java.util.regex.Pattern;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import in.gov.welrono.gui.LoadWindow;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.ExceptionConverter;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfWriter;

/**
 * Writes the PDF of an instance: the company name, then for each presentation role (by role URI)
 * its entries in tree order, each label indented by its depth and followed by one line per
 * context, "period[, axis: member]: value [unit] [(Footnote: text)]". A role's tuples follow its
 * entries, each occurrence numbered, with its footnotes, and its members and nested tuples below it.
 * Labels are in Hindi when LoadWindow.CNIlanguage says so, else in English.
 */
public class XBRLProcessorForPDF {
	private static final Font TITLE = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 14);
	private static final Font HEADING = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 10);
	private static final Font LABEL = FontFactory.getFont(FontFactory.HELVETICA, 10);
	private static final Font VALUE = FontFactory.getFont(FontFactory.HELVETICA, 9);
	/**
	 * What InstanceReader puts between two footnotes of one fact.
	 */
	private static final String FOOTNOTE_SEPARATOR = Pattern.quote("#" + 98983476162L + "$$");

	private InstanceReader reader;
	private HashMap<String, HashMap<String, HashMap<String, String>>> itemAxisDefaultMap;
	private Document document;
	private Font labelFont = LABEL;

	/**
	 * The schemaRef of the instance is read through the urimap entries of the taxonomy code
	 * in texo.xml, whose paths are relative to the working folder. itemAxisDefaultMap (role, item,
	 * axis, default member) names the default member of an axis the context does not give. The
	 * other maps are not used.
	 */
	public static void runXBRL(String instanceURI, String pdfPath,
			HashMap<String, HashMap<String, HashMap<String, String>>> itemAxisDefaultMap,
			HashMap<String, HashSet<String>> roleSimpleItems,
			HashMap<String, ArrayList<String>> presRolesHypercubes, String taxonomy,
			HashMap<String, HashSet<String>> tableAxisFreezedMap) throws Exception {
		TaxonomyParser taxonomyParser = new TaxonomyParser();
		taxonomyParser.locationAbstractionMap = readUriMap(taxonomy);
		XBRLProcessorForPDF processor = new XBRLProcessorForPDF();
		processor.reader = new InstanceReader();
		processor.reader.taxonomyParser = taxonomyParser;
		processor.reader.linkProcessor = new LinkProcessor(taxonomyParser);
		if ("Hindi".equalsIgnoreCase(LoadWindow.CNIlanguage)) {
			processor.reader.locale = new Locale("hi");
			processor.labelFont = devanagariFont();
		} else {
			processor.reader.locale = Locale.ENGLISH;
		}
		processor.reader.parseInstance(instanceURI);
		processor.itemAxisDefaultMap = itemAxisDefaultMap;
		processor.write(pdfPath);
	}

	/**
	 * A font of this machine that has Devanagari letters, embedded; the standard label font when
	 * there is none. A font that can't be had in Identity-H, such as a standard Type 1 font, is
	 * passed over.
	 */
	private static Font devanagariFont() {
		FontFactory.registerDirectories();
		for (Object name : FontFactory.getRegisteredFonts()) {
			Font font;
			try {
				font = FontFactory.getFont((String) name, BaseFont.IDENTITY_H, BaseFont.EMBEDDED, 10);
			} catch (ExceptionConverter noIdentityH) {
				continue;
			}
			if (font.getBaseFont() != null && font.getBaseFont().charExists('\u0915')) {
				return font;
			}
		}
		return LABEL;
	}

	static HashMap<String, String> readUriMap(String taxonomy) throws Exception {
		HashMap<String, String> uriMap = new HashMap<String, String>();
		InputStream in = XBRLProcessorForPDF.class.getResourceAsStream("/in/gov/welrono/gui/texo.xml");
		try {
			NodeList taxonomies = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
					.getElementsByTagName("taxonomy");
			for (int i = 0; i < taxonomies.getLength(); i++) {
				Element element = (Element) taxonomies.item(i);
				if (!element.getAttribute("atrribute").equals(taxonomy)) {
					continue;
				}
				NodeList maps = element.getElementsByTagName("urimap");
				for (int j = 0; j < maps.getLength(); j++) {
					Element map = (Element) maps.item(j);
					uriMap.put(map.getAttribute("key"),
							new File(map.getTextContent()).getCanonicalFile().toURI().toString());
				}
			}
		} finally {
			in.close();
		}
		return uriMap;
	}

	private void write(String pdfPath) throws Exception {
		document = new Document(PageSize.A4);
		PdfWriter.getInstance(document, new FileOutputStream(pdfPath));
		document.open();
		if (reader.companyName != null) {
			add(0, reader.companyName, TITLE);
		}
		TreeSet<String> roles = new TreeSet<String>(reader.presentationEntries.keySet());
		for (HashMap<String, HashMap<QName, ArrayList<DisplayEntry>>> tupleRoles : reader.tupleSubPresentationEntries
				.values()) {
			roles.addAll(tupleRoles.keySet());
		}
		for (String role : roles) {
			Paragraph heading = new Paragraph(role, HEADING);
			heading.setSpacingBefore(12);
			document.add(heading);
			HashMap<QName, ArrayList<DisplayEntry>> entries = reader.presentationEntries.get(role);
			if (entries != null) {
				for (DisplayEntry entry : inTreeOrder(entries)) {
					add(entry.depth, label(entry), labelFont);
					addFacts(role, entry, entry.depth, entry.facts.values());
				}
			}
			for (QName tuple : reader.tupleSubPresentationEntries.keySet()) {
				addTuples(role, tuple, 0, reader.tuples.values());
			}
		}
		document.close();
	}

	/**
	 * Prints the occurrences of the tuple found in the maps (context, then tuple concept), one
	 * numbered entry per occurrence whatever the contexts of its parts, indented by depth. A nested
	 * tuple is printed in the place of its entry in the tree of its parent.
	 */
	private void addTuples(String role, QName tuple, int depth,
			Collection<HashMap<QName, ArrayList<TupleFactDetails>>> inContexts) throws DocumentException {
		HashMap<QName, ArrayList<DisplayEntry>> members = reader.tupleSubPresentationEntries.get(tuple).get(role);
		if (members == null) {
			return;
		}
		LinkedHashMap<Long, ArrayList<TupleFactDetails>> occurrences = new LinkedHashMap<Long, ArrayList<TupleFactDetails>>();
		for (HashMap<QName, ArrayList<TupleFactDetails>> inContext : inContexts) {
			for (TupleFactDetails part : inContext.getOrDefault(tuple, new ArrayList<TupleFactDetails>())) {
				occurrences.computeIfAbsent(part.originalID, id -> new ArrayList<TupleFactDetails>()).add(part);
			}
		}
		ArrayList<DisplayEntry> entries = inTreeOrder(members);
		int number = 0;
		for (ArrayList<TupleFactDetails> parts : occurrences.values()) {
			number++;
			for (DisplayEntry entry : entries) {
				if (entry.qName.equals(tuple)) {
					String id = null;
					for (TupleFactDetails part : parts) {
						id = part.id != null ? part.id : id;
					}
					add(depth + entry.depth, label(entry) + " " + number + footnotes(id), labelFont);
					continue;
				}
				ArrayList<FactDetails> facts = new ArrayList<FactDetails>();
				ArrayList<HashMap<QName, ArrayList<TupleFactDetails>>> nested = new ArrayList<HashMap<QName, ArrayList<TupleFactDetails>>>();
				for (TupleFactDetails part : parts) {
					if (part.memberFacts.get(entry.qName) != null) {
						facts.add(part.memberFacts.get(entry.qName));
					}
					nested.addAll(part.subTuples.values());
				}
				if (reader.tupleSubPresentationEntries.containsKey(entry.qName)) {
					addTuples(role, entry.qName, depth + entry.depth, nested);
					continue;
				}
				add(depth + entry.depth, label(entry), labelFont);
				addFacts(role, entry, depth + entry.depth, facts);
			}
		}
	}

	private void addFacts(String role, DisplayEntry entry, int depth, Collection<FactDetails> facts)
			throws DocumentException {
		TreeSet<String> lines = new TreeSet<String>(Collections.reverseOrder());
		for (FactDetails fact : facts) {
			lines.add(describe(role, entry, reader.idContextMap.get(fact.contextID)) + ": "
					+ value(fact));
		}
		for (String line : lines) {
			add(depth + 1, line, VALUE);
		}
	}

	private String describe(String role, DisplayEntry entry, ContextModel context) {
		String text = context.periodType == ContextModel.PeriodType.DURATION
				? context.startDate + " to " + context.endDate
				: context.periodType == ContextModel.PeriodType.INSTANT ? context.instant : "forever";
		HashSet<String> axes = new HashSet<String>();
		if (context.scenario != null) {
			for (String axis : context.scenario.explicitDimension.keySet()) {
				text += ", " + local(axis) + ": " + local(context.scenario.explicitDimension.get(axis));
				axes.add(local(axis));
			}
			for (String axis : context.scenario.typedDimension.keySet()) {
				text += ", " + local(axis) + ": "
						+ context.scenario.typedDimension.get(axis).domainMembers.values();
				axes.add(local(axis));
			}
		}
		HashMap<String, HashMap<String, String>> items = itemAxisDefaultMap.get(role);
		HashMap<String, String> defaults = items == null ? null : items.get(entry.qName.getLocalPart());
		if (defaults != null) {
			for (String axis : defaults.keySet()) {
				if (!axes.contains(local(axis))) {
					text += ", " + local(axis) + ": " + local(defaults.get(axis)) + " (default)";
				}
			}
		}
		return text;
	}

	/**
	 * A numeric value is written with as many decimal places as its decimals give (none when they
	 * are negative), then its unit; footnotes of the fact follow. A value that is no number stays as
	 * written.
	 */
	private String value(FactDetails fact) {
		String value = fact.value;
		if (fact.unitID != null) {
			if (fact.decimals != -100 && value.trim().length() > 0) {
				try {
					value = new BigDecimal(value.trim()).setScale(Math.max(fact.decimals, 0),
							RoundingMode.HALF_UP).toPlainString();
				} catch (NumberFormatException e) {
					// a value that is no number is shown as it is written
				}
			}
			if (reader.idUnitMap.get(fact.unitID) != null) {
				value += " " + reader.idUnitMap.get(fact.unitID);
			}
		}
		return value + footnotes(fact.id);
	}

	/**
	 * The footnotes of the fact or tuple with this id, each as " (Footnote: text)".
	 */
	private String footnotes(String id) {
		String text = "";
		for (HashMap<String, HashMap<String, HashMap<String, String>>> forRole : reader.organizedFootnoteArcs
				.values()) {
			if (id == null || forRole.get(id) == null) {
				continue;
			}
			for (HashMap<String, String> forLang : forRole.get(id).values()) {
				for (String footnotes : forLang.values()) {
					for (String footnote : footnotes.split(FOOTNOTE_SEPARATOR)) {
						text += " (Footnote: " + footnote.trim() + ")";
					}
				}
			}
		}
		return text;
	}

	private void add(int depth, String text, Font font) throws DocumentException {
		Paragraph paragraph = new Paragraph(text, font);
		paragraph.setIndentationLeft(depth * 15);
		document.add(paragraph);
	}

	/**
	 * The entry's label in the reader's language, else in English, else the concept's name.
	 */
	private String label(DisplayEntry entry) {
		if (entry.label == null && !Locale.ENGLISH.equals(reader.locale)) {
			Locale language = reader.locale;
			reader.locale = Locale.ENGLISH;
			entry.label = reader.getLabelForElement(entry.qName, entry.labelRole);
			reader.locale = language;
		}
		return entry.label != null ? entry.label : entry.qName.getLocalPart();
	}

	private static String local(String name) {
		return name.substring(name.indexOf(':') + 1);
	}

	/**
	 * Roots first, each followed by its children; siblings by order.
	 */
	private static ArrayList<DisplayEntry> inTreeOrder(HashMap<QName, ArrayList<DisplayEntry>> entries) {
		HashMap<DisplayEntry, ArrayList<DisplayEntry>> children = new HashMap<DisplayEntry, ArrayList<DisplayEntry>>();
		for (ArrayList<DisplayEntry> list : entries.values()) {
			for (DisplayEntry entry : list) {
				if (!children.containsKey(entry.parent)) {
					children.put(entry.parent, new ArrayList<DisplayEntry>());
				}
				children.get(entry.parent).add(entry);
			}
		}
		ArrayList<DisplayEntry> result = new ArrayList<DisplayEntry>();
		addSubtree(null, children, result);
		return result;
	}

	private static void addSubtree(DisplayEntry parent,
			HashMap<DisplayEntry, ArrayList<DisplayEntry>> children, ArrayList<DisplayEntry> result) {
		ArrayList<DisplayEntry> list = children.get(parent);
		if (list == null) {
			return;
		}
		list.sort((a, b) -> Double.compare(a.order, b.order));
		for (DisplayEntry entry : list) {
			result.add(entry);
			addSubtree(entry, children, result);
		}
	}
}
