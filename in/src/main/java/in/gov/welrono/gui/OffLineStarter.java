/*
 * Loads the cost-audit taxonomy in the class's static initializer into one shared LinkBaseModel
 * wired with calculation, label, presentation, definition and reference processors, then validates
 * instance files against it. processFileInstance clears the last instance, processes the file,
 * builds and checks the business object through OfflineBusinessValidator, and turns the model's
 * errors into numbered text through consolidateErrors, which also fills errorList. A parent-child
 * bypass table read from a bundled CSV, the renderer's role and element lists, and the report's
 * four main periods decide which calculation messages are dropped.
 */
package in.gov.welrono.gui;

import com.tcs.xbrl.DebugUtils;
import com.tcs.xbrl.LinkBaseModel;
import com.tcs.xbrl.NonFractionNumericTypeHandler;
import com.tcs.xbrl.ValidationException;
import com.tcs.xbrl.calculation.CalculationErrorMessage;
import com.tcs.xbrl.calculation.CalculationLinkSpecificProcessor;
import com.tcs.xbrl.calculation.SummationItemRoleHandler;
import com.tcs.xbrl.dimension.ContextModel;
import com.tcs.xbrl.dimension.DefinitionLinkSpecificProcessor;
import org.apache.xerces.jaxp.DocumentBuilderFactoryImpl;
import com.tcs.xbrl.presentation.LabelLinkSpecificProcessor;
import com.tcs.xbrl.presentation.PresentationLinkSpecificProcessor;
import com.tcs.xbrl.presentation.render.OfflineRenderer;
import com.tcs.xbrl.presentation.render.PDFRenderer;
import com.tcs.xbrl.presentation.render.TreeViewRenderer;
import com.tcs.xbrl.reference.ReferenceLinkSpecificProcessor;
import com.tcs.xbrl.xml.ResourceLocator;

import in.gov.welrono.business.BusinessValidationMethod;
import in.gov.welrono.business.BusinessValidator;
import in.gov.welrono.business.OfflineBusinessValidator;
import in.gov.welrono.business.TaxonomyDto;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

public class OffLineStarter {

	/**
	 * One model for every call: its taxonomy stays loaded, while each processed instance replaces
	 * the previous one.
	 */
	public static LinkBaseModel model = new LinkBaseModel();
	/**
	 * Set by initTexonomy and passed to OfflineRenderer.populateRoleChecks for each file.
	 */
	public static String selectedTaxonomy;
	public static ResourceLocator locator = new ResourceLocator();
	public static TreeViewRenderer renderer = null;
	public static PDFRenderer pdfRenderer = null;

	private static PresentationLinkSpecificProcessor presentationProcessor;
	private static LabelLinkSpecificProcessor labelProcessor;
	private static CalculationLinkSpecificProcessor calculationProcessor;
	private static DefinitionLinkSpecificProcessor defProcessor;

	private static String finalChildValidationNotCheckFile = "/in/gov/welrono/resources/ParentChildBypass.csv";
	private static MainFrame frame = null;

	private static TaxonomyDto taxonomyDto = null;
	/**
	 * Maps a parent element name to the set of child names whose relation messages are skipped
	 * when the sets match exactly.
	 */
	public static final HashMap<String, Set<String>> parentChildBypassMap = new HashMap<String, Set<String>>();
	/**
	 * Message parts reported by the last consolidateErrors run, in order; set to null by
	 * clearTexonomy.
	 */
	public static ArrayList<Object> errorList;

	static {
		System.out.println("in static start");
		try {
			// Read during class initialization, so it holds whatever BusinessValidator had at that
			// moment, possibly null.
			taxonomyDto = BusinessValidator.getTaxonomyDto();
			BufferedReader br = new BufferedReader(new InputStreamReader(OffLineStarter.class
					.getResourceAsStream(finalChildValidationNotCheckFile)));
			String bypassEntry = "";
			while ((bypassEntry = br.readLine()) != null) {
				// Each line is "parent,child", and repeated parents gather their children in one
				// set: lines A,B and A,C give A to {B, C}. A line without a comma, or a missing
				// resource, throws; the catch below only prints it, and later lines are not read.
				String[] bypassEntryArray = bypassEntry.split("\\,");
				Set<String> childSet = parentChildBypassMap.get(bypassEntryArray[0]);
				if (childSet == null) {
					childSet = new HashSet<String>();
					parentChildBypassMap.put(bypassEntryArray[0], childSet);
				}
				childSet.add(bypassEntryArray[1]);
			}
			br.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The locator is attached before the entry point is parsed, so standard schema URIs
		// resolve to local copies in the TaxonomyCostAudit folder, relative to the working
		// directory.
		model.setResourceResolver(locator);
		try {

			// Each remote schema location is mapped to the canonical file URI of a same-named
			// local copy; any failure is printed and loading goes on.
			locator.addURILocation("http://www.xbrl.org/2003/xbrl-instance-2003-12-31.xsd", new File("TaxonomyCostAudit"
					+ File.separatorChar + "xbrl-instance-2003-12-31.xsd").getCanonicalFile().toURI().toString());
			locator.addURILocation("http://www.xbrl.org/2003/xbrl-linkbase-2003-12-31.xsd", new File("TaxonomyCostAudit"
					+ File.separatorChar + "xbrl-linkbase-2003-12-31.xsd").getCanonicalFile().toURI().toString());
			locator.addURILocation("http://www.xbrl.org/2003/xl-2003-12-31.xsd", new File("TaxonomyCostAudit"
					+ File.separatorChar + "xl-2003-12-31.xsd").getCanonicalFile().toURI().toString());
			locator.addURILocation("http://www.xbrl.org/2003/xlink-2003-12-31.xsd", new File("TaxonomyCostAudit"
					+ File.separatorChar + "xlink-2003-12-31.xsd").getCanonicalFile().toURI().toString());

			locator.addURILocation("http://www.xbrl.org/2005/xbrldt-2005.xsd", new File("TaxonomyCostAudit"
					+ File.separatorChar + "xbrldt-2005.xsd").getCanonicalFile().toURI().toString());
			locator.addURILocation("http://www.xbrl.org/dtr/type/numeric-2009-12-16.xsd", new File("TaxonomyCostAudit"
					+ File.separatorChar + "numeric-2009-12-16.xsd").getCanonicalFile().toURI().toString());
			locator.addURILocation("http://www.xbrl.org/dtr/type/nonNumeric-2009-12-16.xsd", new File(
					"TaxonomyCostAudit" + File.separatorChar + "nonNumeric-2009-12-16.xsd").getCanonicalFile().toURI()
					.toString());
			locator.addURILocation("http://www.xbrl.org/lrr/role/net-2009-12-16.xsd", new File("TaxonomyCostAudit"
					+ File.separatorChar + "net-2009-12-16.xsd").getCanonicalFile().toURI().toString());
			locator.addURILocation("http://www.xbrl.org/lrr/role/negated-2009-12-16.xsd", new File("TaxonomyCostAudit"
					+ File.separatorChar + "negated-2009-12-16.xsd").getCanonicalFile().toURI().toString());
			locator.addURILocation("http://www.xbrl.org/2006/ref-2006-02-27.xsd", new File("TaxonomyCostAudit"
					+ File.separatorChar + "ref-2006-02-27.xsd").getCanonicalFile().toURI().toString());
			locator.addURILocation("http://www.icwai.org/in/xbrl/2012-09-07/in-cost-aud-2012-06-18.xsd", new File(
					"TaxonomyCostAudit" + File.separatorChar + "in-cost-aud-2012-06-18.xsd").getCanonicalFile().toURI()
					.toString());
			// The instance namespace itself is also mapped to the local instance schema.
			locator.addNamespaceURI("http://www.xbrl.org/2003/instance", new File("TaxonomyCostAudit"
					+ File.separatorChar + "xbrl-instance-2003-12-31.xsd").getCanonicalFile().toURI().toString());

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		calculationProcessor = new CalculationLinkSpecificProcessor();
		calculationProcessor.setCheckTransientCalculationLink(false);
		calculationProcessor.setRoleHandler("http://www.xbrl.org/2003/arcrole/summation-item",
				new SummationItemRoleHandler());

		calculationProcessor.setErrorOnDuplicate(true);
		calculationProcessor.setCheckTransientCalculationLink(true);
		labelProcessor = new LabelLinkSpecificProcessor();

		presentationProcessor = new PresentationLinkSpecificProcessor();
		presentationProcessor.setLabelProcessor(labelProcessor);
		defProcessor = new DefinitionLinkSpecificProcessor();
		defProcessor.setLinkBaseModel(model);
		// Monetary facts of the instance namespace are handled by NonFractionNumericTypeHandler.
		model.setTypeHandler("http://www.xbrl.org/2003/instance", "monetary", new NonFractionNumericTypeHandler());
		// Each linkbase arc name is routed to its processor; the label processor is also given to
		// the presentation processor above so trees can fetch labels.
		model.addLinkElementProcessor("http://www.xbrl.org/2003/linkbase", "calculationArc", calculationProcessor);
		model.addLinkElementProcessor("http://www.xbrl.org/2003/linkbase", "labelArc", labelProcessor);
		model.addLinkElementProcessor("http://www.xbrl.org/2003/linkbase", "presentationArc", presentationProcessor);
		model.addLinkElementProcessor("http://www.xbrl.org/2003/linkbase", "definitionArc", defProcessor);
		model.addLinkElementProcessor("http://www.xbrl.org/2003/linkbase", "referenceArc", new ReferenceLinkSpecificProcessor());
		// Errors are gathered in the model, where consolidateErrors later reads them through
		// getErrors.
		model.setErrorReportType(LinkBaseModel.ErrorReportType.ERROR_LOG);

		DocumentBuilderFactory dbf = new DocumentBuilderFactoryImpl();
		dbf.setNamespaceAware(true);
		dbf.setXIncludeAware(true);
		try {
			dbf.newDocumentBuilder();
			// Always loads the 2012 entry point; the 2015 one is added by initTexonomy.
			model.parseTaxonomyEntryPoint(
					new File("TaxonomyCostAudit" + File.separatorChar + "in-cost-aud-2012-06-18.xsd")
							.getCanonicalFile().toURI().toURL(), new HashSet<String>(), new HashSet<String>(),
					LinkBaseModel.EntryDocType.XSD);
			if ("CAR2015".equals(selectedTaxonomy)) {
				model.parseTaxonomyEntryPoint(
						new File("TaxonomyCostAudit" + File.separatorChar + "in-cost-aud-2015-04-01.xsd")
								.getCanonicalFile().toURI().toURL(), new HashSet<String>(), new HashSet<String>(),
						LinkBaseModel.EntryDocType.XSD);
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (RuntimeException ex) {
			ex.printStackTrace();
			System.exit(1);
		} catch (Exception e) {
			e.printStackTrace();
		}

		renderer = new TreeViewRenderer();
		// Gives the business validator the model and presentation processor, which createDataModel
		// in processFileInstance needs.
		rerender();
		System.out.println("static over");
	}

	public static void rerender() {

		OfflineBusinessValidator.setLinkBaseModel(model);
		OfflineBusinessValidator.setPresentationLinkSpecificProcessor(presentationProcessor);

	}

	private static StringBuilder consolidateErrors() {
		StringBuilder errorMessage = new StringBuilder();
		ArrayList<String> allowedPeriodList = new ArrayList<String>();
		try {
			// The four periods come from contexts without dimensions. If one is missing, a null
			// reaches a getInstant, getStartDate or getPeriod call, the catch below swallows the
			// exception, and the list keeps only the periods added before it. For example, with no
			// instant context the list stays empty, and every parent or child relation message is
			// then dropped.
			ContextModel currentInstant = BusinessValidationMethod.getContextInstantForCurrentPeriod(BusinessValidator
					.getBaseObject().getContexts());
			ContextModel currentPeriod = BusinessValidationMethod.getContextPeriodForCurrentPeriod(BusinessValidator
					.getBaseObject().getContexts());
			ContextModel prevInstant = BusinessValidationMethod.getContextInstantForPreviousPeriod(BusinessValidator
					.getBaseObject().getContexts(), currentInstant);
			ContextModel prevPeriod = BusinessValidationMethod.getContextPeriodForPreviousPeriod(BusinessValidator
					.getBaseObject().getContexts(), currentPeriod);
			allowedPeriodList.add(currentInstant.getPeriod());
			allowedPeriodList.add(currentPeriod.getPeriod());
			allowedPeriodList.add(prevInstant.getPeriod());
			allowedPeriodList.add(prevPeriod.getPeriod());
		} catch (Exception e) {
		}

		// Once a message starting with "cvc-" has been seen, each later calculation message is
		// skipped; calculation messages listed before it still count.
		boolean cvcFound = false;
		errorList = new ArrayList<Object>();
		int messageNumber = 1;
		for (Object message : model.getErrors()) {
			if (message.toString().startsWith("cvc-"))
				cvcFound = true;

			if (message instanceof CalculationErrorMessage) {
				if (cvcFound && (message.toString().startsWith("cvc-") == false))
					continue;
				String role = ((CalculationErrorMessage) message).getRole();
				if (renderer.getRolesNotToInclude().contains(role))
					continue;
				// A child relation message stays only when its context's period is one of the
				// allowed ones.
				if (((CalculationErrorMessage) message).isWhetherChildRelationCheck()
						&& (((CalculationErrorMessage) message).getContext() == null || !allowedPeriodList
								.contains(((CalculationErrorMessage) message).getContext().getPeriod())))
					continue;

				if (((CalculationErrorMessage) message).isWhetherParentRelationCheck()
						|| ((CalculationErrorMessage) message).isWhetherChildRelationCheck()) {
					if (renderer.getRolesToBypassParentChild().contains(
							((CalculationErrorMessage) message).getRole())
							|| renderer.getElementsToBypassParentChild().contains(
									((CalculationErrorMessage) message).getElementName()))
						continue;

					// The bypass applies only when the message's children equal the CSV set for
					// that parent; a subset or a superset is still reported.
					Set<String> childSet = parentChildBypassMap.get(((CalculationErrorMessage) message).getElementName());
					if (childSet != null
							&& childSet.equals(((CalculationErrorMessage) message).getChildElements()))
						continue;

					// The period rule is applied again here, so parent relation messages are also
					// limited to the allowed periods.
					if (allowedPeriodList != null
							&& (((CalculationErrorMessage) message).getContext() == null || !allowedPeriodList
									.contains(((CalculationErrorMessage) message).getContext().getPeriod())))
						continue;
				}

			}

			// Each line of a message is numbered on its own. Schema messages keep every line; for
			// other messages, a line already reported or reading "null" is skipped. For example,
			// messages "x" and "x\ny" give "1) x" and "2) y".
			String[] messageParts = message.toString().split("\\n");

			for (String messagePart : messageParts) {
				// schema validation messages are always reported, others only once
				if (message.toString().startsWith("cvc-"))
					;
				else if (errorList.contains(messagePart) || messagePart.trim().equals("null"))
					continue;

				// Caps each reported line at 10000 characters plus "...", and errorList stores the
				// cut text.
				if (messagePart.length() > 10000)
					messagePart = messagePart.substring(0, 10000) + "...";

				errorMessage.append(messageNumber + ") " + messagePart).append("\n");
				errorList.add(messagePart);
				messageNumber++;
			}
		}
		return errorMessage;
	}

	public static StringBuilder processFileInstance(String file) {
		// Clears the previous file's facts and errors so they do not mix into this run.
		model.clearInstanceMaps();
		StringBuilder returnErrorList = null;
		long startTime = 0, endTime = 0;
		try {
			System.out.println("starting processFileInstance  " + System.currentTimeMillis());
			startTime = System.currentTimeMillis();
			DebugUtils.sysout("Processing File: " + file);

			model.startProcessingInstance(file);

			OfflineRenderer.setLinkBaseModel(model);
			// Role checks are set for the selected taxonomy before the business steps and
			// consolidateErrors run.
			OfflineRenderer.populateRoleChecks(OffLineStarter.selectedTaxonomy);

			// The order matters: clear drops the old business object, createDataModel builds the
			// new one from this file, and checkBusinessRules adds its warnings to the model before
			// consolidation.
			OfflineBusinessValidator.clear();
			OfflineBusinessValidator.createDataModel();
			OfflineBusinessValidator.checkBusinessRules();
			returnErrorList = consolidateErrors();

			if (returnErrorList.length() > 0) {
				System.out.println("Following errors found --> " + returnErrorList);
			} else {
				System.out.println("NO ERRORS FOUND");
			}
		} catch (ValidationException e) {
			e.printStackTrace();
		}
		System.out.println("ending processFileInstance " + System.currentTimeMillis());
		endTime = System.currentTimeMillis();
		System.out.println("time Taken for processsing  " + (endTime - startTime));
		return returnErrorList;
	}

	/**
	 * Records the taxonomy code; CAR2015 also loads its own entry point.
	 */
	public static void initTexonomy(String code) {
		// Calling this method first runs the static initializer, so the 2015 entry point is parsed
		// into the same model after the 2012 one.
		selectedTaxonomy = code;
		if ("CAR2015".equals(selectedTaxonomy)) {
			try {
				model.parseTaxonomyEntryPoint(
						new File("TaxonomyCostAudit" + File.separatorChar + "in-cost-aud-2015-04-01.xsd")
								.getCanonicalFile().toURI().toURL(), new HashSet<String>(), new HashSet<String>(),
						LinkBaseModel.EntryDocType.XSD);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Drops the instance processed last and its errors.
	 */
	public static void clearTexonomy() {
		// The taxonomy stays loaded; only the instance, the business object and the error list are
		// dropped.
		model.clearInstanceMaps();
		OfflineBusinessValidator.clear();
		errorList = null;
	}

	public static void main(String[] args) {
		// Ignores args and processes one fixed local sample path.
		String file = "C:\\Documents and Settings\\exampleuser\\Desktop\\cost_audit\\Taxonomy_2012-06-21_v1.0\\Sample instances\\Sample instance_CAR.xml";
		processFileInstance(file);
	}

}
