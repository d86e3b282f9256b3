/*
 * Checks LinkBaseModel end to end against a stub cost-audit taxonomy that TaxonomyFixture loads
 * once for the class. The tests cover declarations, presentation trees, labels and hypercubes,
 * then the errors an instance yields for wrong types, summations, missing totals or children,
 * duplicates and units, and finally a changed taxonomy file and misplaced reference arcs. Each
 * instance is written into the class's temporary folder from text replacements, and errors()
 * clears the shared model before every run, so one test's errors do not leak into the next.
 */
package com.tcs.xbrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tcs.xbrl.calculation.CalculationErrorMessage;
import com.tcs.xbrl.dimension.DefinitionLinkSpecificProcessor;
import com.tcs.xbrl.presentation.LabelLinkSpecificProcessor;
import com.tcs.xbrl.presentation.PresentationTreeNode;
import com.tcs.xbrl.reference.ReferenceLinkSpecificProcessor;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LinkBaseModelTest {

	@ClassRule
	public static TemporaryFolder temp = new TemporaryFolder();
	static TaxonomyFixture taxonomy;
	/**
	 * Stops just after the value's "<", so a replacement changes only the opening tag and value
	 * and keeps the instance's closing tag; tests that add facts after it write "/...>"
	 * themselves.
	 */
	static final String TOTAL = "<in-cost-aud:ProfitOrLossAsPerFinancialAccounts contextRef=\"D2012\" unitRef=\"INR\" decimals=\"0\">850<";
	/**
	 * A complete fact, so replacing it with an empty string removes the incomes total from the
	 * instance.
	 */
	static final String INCOMES = "<in-cost-aud:AmountOfIncomesNotConsideredInCostAccounts contextRef=\"D2012\" unitRef=\"INR\" decimals=\"0\">50</in-cost-aud:AmountOfIncomesNotConsideredInCostAccounts>";

	@BeforeClass
	public static void load() throws Exception {
		taxonomy = new TaxonomyFixture(TaxonomyFixture.STUBS);
	}

	/**
	 * Replacements come in pairs of text found and text put in its place, for example ">1000<"
	 * then ">abc<". A copy of the errors is returned so the next run cannot change it.
	 */
	static List<Object> errors(String... replacements) throws Exception {
		taxonomy.model.clearInstanceMaps();
		taxonomy.model.startProcessingInstance(TaxonomyFixture.instance(temp.getRoot(), replacements).getPath());
		return new ArrayList<Object>(taxonomy.model.getErrors());
	}

	/**
	 * The key form used by the declaration, presentation and label maps: the stub schema's
	 * canonical file URI, then "#in-cost-aud_" and the name.
	 */
	static String uid(String name) throws Exception {
		return new File(TaxonomyFixture.STUBS, "Taxonomies/TaxonomyCostAudit/in-cost-aud-2012-06-18.xsd")
				.getCanonicalFile().toURI() + "#in-cost-aud_" + name;
	}

	@Test
	public void loadsDeclarationsTreesLabelsHypercubesAndDefaults() throws Exception {
		assertEquals("NameOfCompany", taxonomy.model.getElemUIDDeclMap().get(uid("NameOfCompany")).fName);
		// Children keep arc order: the reconciliation abstract's second child is the incomes
		// total, and that total's second child is other incomes.
		PresentationTreeNode root = taxonomy.presentation.getPtRoleNodes()
				.get(TaxonomyFixture.INSTANCE + "ProfitReconciliation").get(uid("ProfitReconciliationAbstract"));
		assertEquals(uid("AmountOfIncomesNotConsideredInCostAccounts"), root.getChildren().get(1).getUniqueID());
		assertEquals(uid("OtherIncomesNotConsideredInCostAccounts"), root.getChildren().get(1).getChildren().get(1)
				.getUniqueID());
		// standard, total and Hindi labels share one label name; a concept without a Hindi label keeps English
		String total = "http://www.xbrl.org/2003/role/totalLabel";
		LabelLinkSpecificProcessor labels = taxonomy.presentation.getLabelProcessor();
		assertEquals("Profit or loss as per financial accounts (total)", labels.getLabel(uid(
				"ProfitOrLossAsPerFinancialAccounts"), total, "en"));
		assertEquals("वित्तीय लेखा के अनुसार लाभ या हानि (कुल)", labels.getLabel(uid("ProfitOrLossAsPerFinancialAccounts"),
				total, "hi"));
		assertEquals("Name of raw material", labels.getLabel(uid("NameOfRawMaterial"), total, "hi"));
		DefinitionLinkSpecificProcessor definition = taxonomy.definition;
		String role = TaxonomyFixture.INSTANCE + "DetailsOfProductOrActivityGroup";
		// The role has one table; the item's default on the table's axis is the domain, and that
		// axis is frozen for the role.
		assertEquals(Arrays.asList("ProductOrActivityGroupTable"), definition.getHyperCubesForRoles().get(role));
		assertEquals("ProductOrActivityGroupTable", definition.XsitemHyperCubeMap
				.get("CostOfProductionOfProductOrActivityGroup").get(role).getAllHyperCubes().get(0).getHyperCube()
				.getName());
		assertTrue(definition.getItemHyperCubeMap().containsKey(uid("CostOfProductionOfProductOrActivityGroup")));
		assertEquals("ProductOrActivityGroupDomain", definition.itemAxisDefaultMember.get(role)
				.get("CostOfProductionOfProductOrActivityGroup").get("ProductOrActivityGroupAxis"));
		assertEquals(new HashSet<String>(Arrays.asList("ProductOrActivityGroupAxis")), definition
				.getTableAxisFreezedMap().get(role));
	}

	@Test
	public void validInstanceHasNoErrorAndWrongTypeGivesSchemaMessage() throws Exception {
		assertEquals(new ArrayList<Object>(), errors());
		// Text in a numeric fact makes the schema datatype message come first.
		assertTrue(errors(">1000<", ">abc<").get(0).toString().startsWith("cvc-datatype-valid"));
	}

	@Test
	public void summationMismatchNamesRoleContextTotalAndChildren() throws Exception {
		// Changing the total from 850 to 851 yields exactly one summation message, carrying the
		// role, the context's period, the total's name and the set of its children.
		List<Object> errors = errors(TOTAL, TOTAL.replace("850", "851"));
		assertEquals(1, errors.size());
		CalculationErrorMessage message = (CalculationErrorMessage) errors.get(0);
		assertEquals(TaxonomyFixture.INSTANCE + "ProfitReconciliation", message.getRole());
		assertEquals("2011-04-01 to 2012-03-31", message.getContext().getPeriod());
		assertEquals("ProfitOrLossAsPerFinancialAccounts", message.getElementName());
		assertEquals(new HashSet<String>(Arrays.asList("ProfitOrLossAsPerCostAccounts",
				"AmountOfIncomesNotConsideredInCostAccounts", "AmountOfExpensesnotConsideredInCostAccounts")),
				message.getChildElements());
		assertTrue(message.toString().contains("851"));
		// rounded to decimals -2 both sides are 900
		assertEquals(new ArrayList<Object>(), errors(TOTAL, TOTAL.replace("850", "860").replace("\"0\"", "\"-2\"")));
		// At decimals -2, 1010 rounds to 1000, not 900, so the total is reported; the message
		// shows the written value and the children's sum.
		assertTrue(errors(TOTAL, TOTAL.replace("850", "1010").replace("\"0\"", "\"-2\"")).get(0).toString().endsWith(
				"is 1010 but the weighted sum of its children [ProfitOrLossAsPerCostAccounts, "
						+ "AmountOfIncomesNotConsideredInCostAccounts, AmountOfExpensesnotConsideredInCostAccounts] is 900"));
	}

	/**
	 * Returns the first message whose text starts with start and whose context id matches;
	 * otherwise fails with every error listed.
	 */
	static CalculationErrorMessage find(List<Object> errors, String start, String contextID) {
		for (Object error : errors) {
			if (error.toString().startsWith(start) && ((CalculationErrorMessage) error).getContext().getId().equals(contextID)) {
				return (CalculationErrorMessage) error;
			}
		}
		throw new AssertionError(start + " in " + contextID + " not among " + errors);
	}

	@Test
	public void missingTotalOrChildrenGiveRelationMessages() throws Exception {
		String fact = "<in-cost-aud:%1$s contextRef=\"D2011\" unitRef=\"INR\" decimals=\"0\">%2$s</in-cost-aud:%1$s>";
		// Removes the D2012 incomes total, raises an interest value from 30 to 130, and removes
		// two D2011 income children. Exactly three messages are expected, and the failure text
		// lists them.
		List<Object> errors = errors(INCOMES, "", ">30</in-cost-aud:Interest", ">130</in-cost-aud:Interest",
				String.format(fact, "InterestIncomeNotConsideredInCostAccounts", "20"), "",
				String.format(fact, "OtherIncomesNotConsideredInCostAccounts", "30"), "");
		assertEquals(errors.toString(), 3, errors.size());
		CalculationErrorMessage parent = find(errors, "The children", "D2012");
		// "The children" messages carry the parent-relation flag and "The total" messages the
		// child-relation flag, the two flags consolidateErrors filters on.
		assertTrue(parent.isWhetherParentRelationCheck() && !parent.isWhetherChildRelationCheck());
		assertEquals("AmountOfIncomesNotConsideredInCostAccounts", parent.getElementName());
		// the missing incomes total counts as its children's sum: 1000 + 150 - 200 is not 850
		assertEquals("ProfitOrLossAsPerFinancialAccounts", find(errors, "Calculation inconsistency", "D2012")
				.getElementName());
		CalculationErrorMessage child = find(errors, "The total", "D2011");
		assertTrue(child.isWhetherChildRelationCheck() && !child.isWhetherParentRelationCheck());
	}

	@Test
	public void duplicatesAndMonetaryFactWithoutUnitAreReported() throws Exception {
		// A second total with 851, placed before the original, is reported with both values in
		// document order.
		assertEquals("Duplicate facts of ProfitOrLossAsPerFinancialAccounts in the context D2012 have different values: "
				+ "'851' and '850'", errors(TOTAL, TOTAL.replace("850", "851") + "/in-cost-aud:ProfitOrLossAsPerFinancialAccounts>"
				+ TOTAL).get(0));
		// the same number written otherwise, or one in another unit, is no duplicate
		String usd = TOTAL.replace("INR", "USD").replace("850", "10") + "/in-cost-aud:ProfitOrLossAsPerFinancialAccounts>";
		assertEquals(new ArrayList<Object>(), errors("<xbrli:unit", "<xbrli:unit id=\"USD\"><xbrli:measure>iso4217:USD"
				+ "</xbrli:measure></xbrli:unit><xbrli:unit", TOTAL, TOTAL.replace("850", "850.00")
				+ "/in-cost-aud:ProfitOrLossAsPerFinancialAccounts>" + usd + TOTAL));
		// Removing unitRef from a monetary fact is reported as a reference to the empty unit.
		List<Object> errors = errors(TOTAL, TOTAL.replace(" unitRef=\"INR\"", ""));
		assertTrue(errors.toString(), errors.contains(
				"ProfitOrLossAsPerFinancialAccounts in context D2012 refers to the unit '', which is not in the document"));
	}

	@Test
	public void changedTaxonomyFileStopsTheLoad() throws Exception {
		// Copies the stub taxonomy, appends one space to the presentation linkbase, and expects
		// loading to stop with a fixed RuntimeException message; even a whitespace change is
		// detected.
		Path copy = temp.newFolder("changed").toPath();
		Path taxonomyDir = Files.createDirectories(copy.resolve("Taxonomies/TaxonomyCostAudit"));
		for (File file : new File(TaxonomyFixture.STUBS, "Taxonomies/TaxonomyCostAudit").listFiles()) {
			Files.copy(file.toPath(), taxonomyDir.resolve(file.getName()));
		}
		Files.writeString(taxonomyDir.resolve("in-cost-aud-2012-06-18_pre.xml"), " ",
				java.nio.file.StandardOpenOption.APPEND);
		try {
			new TaxonomyFixture(copy.toFile());
			fail("the load must stop");
		} catch (RuntimeException e) {
			assertEquals("The taxonomy files have been modified", e.getMessage());
		}
	}

	@Test
	public void referenceArcFromAnythingButASchemaElementIsReported() throws Exception {
		// Uses a fresh processor on the shared model. The first arc goes from concept to
		// reference, and the second goes the reverse way; clearing the instance maps first leaves
		// exactly the two side messages to compare.
		ReferenceLinkSpecificProcessor processor = new ReferenceLinkSpecificProcessor();
		processor.setLinkBaseModel(taxonomy.model);
		String reference = uid("NameOfCompany").replace(".xsd#in-cost-aud_NameOfCompany", "_ref.xml#ref_NameOfCompany");
		processor.addArc("link", "concept-reference", uid("NameOfCompany"), new ToDetails(reference, 1, 1, null));
		processor.addArc("link", "concept-reference", reference, new ToDetails(uid("NameOfCompany"), 1, 1, null));
		taxonomy.model.clearInstanceMaps();
		processor.initTaxonomySet();
		assertEquals(Arrays.asList("The from side of the reference link must be a schema element",
				"The to side of the reference link must be a reference element"), taxonomy.model.getErrors());
	}
}
