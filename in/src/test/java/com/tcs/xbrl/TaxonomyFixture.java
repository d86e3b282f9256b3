/*
 * Builds a LinkBaseModel over the sample cost audit taxonomy for tests, and writes edited copies
 * of the sample instance. The constructor reads texo.xml from the classpath and keeps only
 * taxonomy elements whose atrribute is CAR2012. For each, it maps every urimap key to a canonical
 * file URI under root and records every keyForTaxonomyFileMap checksum under the URI its key
 * names. It then wires the arc processors into the model and parses the entry schema, so model,
 * presentation and definition hold the parsed taxonomy once construction returns.
 */
package com.tcs.xbrl;

import com.tcs.xbrl.calculation.CalculationLinkSpecificProcessor;
import com.tcs.xbrl.calculation.SummationItemRoleHandler;
import com.tcs.xbrl.dimension.DefinitionLinkSpecificProcessor;
import com.tcs.xbrl.presentation.LabelLinkSpecificProcessor;
import com.tcs.xbrl.presentation.PresentationLinkSpecificProcessor;
import com.tcs.xbrl.reference.ReferenceLinkSpecificProcessor;
import com.tcs.xbrl.xml.ResourceLocator;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Loads the sample taxonomy through a ResourceLocator mapped as texo.xml maps CAR2012, relative to
 * the folder root, with the processors Starter registers.
 */
public class TaxonomyFixture {

	/**
	 * Relative to the working folder of the JVM running the tests, not to root.
	 */
	public static final File STUBS = new File("../stubs");
	/**
	 * Common start of the taxonomy's role URIs, to which a role name such as ProfitReconciliation
	 * is appended.
	 */
	public static final String INSTANCE = "http://www.icwai.org/in/xbrl/2012-09-07/in-cost-aud/role/";
	public final LinkBaseModel model = new LinkBaseModel();
	public final PresentationLinkSpecificProcessor presentation = new PresentationLinkSpecificProcessor();
	public final DefinitionLinkSpecificProcessor definition = new DefinitionLinkSpecificProcessor();

	/**
	 * root is the folder that both the urimap texts and the checksum keys in texo.xml are relative
	 * to.
	 */
	public TaxonomyFixture(File root) throws Exception {
		ResourceLocator locator = new ResourceLocator();
		NodeList taxonomies = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(TaxonomyFixture.class.getResourceAsStream("/in/gov/welrono/gui/texo.xml"))
				.getElementsByTagName("taxonomy");
		for (int i = 0; i < taxonomies.getLength(); i++) {
			Element taxonomy = (Element) taxonomies.item(i);
			if (!taxonomy.getAttribute("atrribute").equals("CAR2012")) {
				continue;
			}
			NodeList uris = taxonomy.getElementsByTagName("urimap");
			for (int j = 0; j < uris.getLength(); j++) {
				Element uri = (Element) uris.item(j);
				// Locations and checksum keys both go through uri, so a checksum is found under
				// the same canonical URI the key's mapped location resolves to.
				locator.addURILocation(uri.getAttribute("key"), uri(root, uri.getTextContent()));
			}
			NodeList sums = taxonomy.getElementsByTagName("keyForTaxonomyFileMap");
			for (int j = 0; j < sums.getLength(); j++) {
				Element sum = (Element) sums.item(j);
				locator.setSHA512(uri(root, sum.getAttribute("key")), sum.getTextContent());
			}
		}
		CalculationLinkSpecificProcessor calculation = new CalculationLinkSpecificProcessor();
		calculation.setRoleHandler("http://www.xbrl.org/2003/arcrole/summation-item", new SummationItemRoleHandler());
		calculation.setErrorOnDuplicate(true);
		calculation.setCheckTransientCalculationLink(true);
		LabelLinkSpecificProcessor label = new LabelLinkSpecificProcessor();
		// The one label processor is both handed to the presentation processor and registered for
		// labelArc below.
		presentation.setLabelProcessor(label);
		// Resolver, type handler and every arc processor are set before parseTaxonomyEntryPoint,
		// which is the last step.
		model.setResourceResolver(locator);
		model.setTypeHandler("http://www.xbrl.org/2003/instance", "monetary", new NonFractionNumericTypeHandler());
		String link = "http://www.xbrl.org/2003/linkbase";
		model.addLinkElementProcessor(link, "calculationArc", calculation);
		model.addLinkElementProcessor(link, "labelArc", label);
		model.addLinkElementProcessor(link, "presentationArc", presentation);
		model.addLinkElementProcessor(link, "definitionArc", definition);
		model.addLinkElementProcessor(link, "referenceArc", new ReferenceLinkSpecificProcessor());
		model.parseTaxonomyEntryPoint(new File(root, "Taxonomies/TaxonomyCostAudit/in-cost-aud-2012-06-18.xsd")
				.getCanonicalFile().toURI().toURL(), new HashSet<String>(), new HashSet<String>(),
				LinkBaseModel.EntryDocType.XSD);
	}

	/**
	 * Canonicalising removes "..", so root "../stubs" with path "a/b.xsd" gives an absolute file
	 * URI ending in "stubs/a/b.xsd".
	 */
	static String uri(File root, String path) throws Exception {
		return new File(root, path).getCanonicalFile().toURI().toString();
	}

	/** The sample instance with each pair of texts replaced, written to folder. */
	public static File instance(File folder, String... replacements) throws Exception {
		// Reads the sample from STUBS afresh on each call, so every copy starts from the unedited
		// text.
		String text = Files.readString(new File(STUBS, "samples/CAR_sample.xml").toPath());
		// replacements is read as search/replacement pairs; an odd count throws an index error
		// when the last search text is found.
		for (int i = 0; i < replacements.length; i += 2) {
			// A search text missing from the current text throws, so an edit that no longer
			// matches the sample fails the test instead of leaving the sample unchanged.
			if (!text.contains(replacements[i])) {
				throw new IllegalArgumentException(replacements[i]);
			}
			text = text.replace(replacements[i], replacements[i + 1]);
		}
		// The name comes from the final text's hash, so identical edits write the same file again,
		// and different edits get different names unless their hashes collide.
		Path file = new File(folder, "CAR_" + Math.abs(text.hashCode()) + ".xml").toPath();
		return Files.writeString(file, text).toFile();
	}
}
