/*
 * Derives five instances from the sample by string replacement and writes them to a class-wide
 * temporary folder. All five are rendered by one child JVM started in ../stubs, which runs main
 * here with URI/PDF pairs. The text of each PDF is extracted once into the static texts map, and
 * the tests only search that text. Every test therefore relies on runJob having filled texts
 * first.
 */
package com.tcs.xbrl.light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

/**
 * Runs the PDF job on instances derived from stubs/samples/CAR_sample.xml. texo.xml's urimap paths
 * are relative to the working folder, as in the tool, so the job runs in a JVM started in stubs/.
 */
public class XBRLProcessorForPDFTest {
	/**
	 * A class rule, so the folder outlives runJob and stays until all tests have finished.
	 */
	@ClassRule
	public static TemporaryFolder temp = new TemporaryFolder();

	/**
	 * PDF text keyed by instance name: sample, merge, numbers, footnotes or roleRef.
	 */
	static HashMap<String, String> texts = new HashMap<String, String>();
	static final String ROLE = "http://www.icwai.org/in/xbrl/2012-09-07/in-cost-aud/role/ProfitReconciliation";

	/**
	 * Runs the job for each pair of instance URI and PDF path.
	 */
	public static void main(String[] args) throws Exception {
		// Arguments come in pairs of instance URI then PDF path; the job runs once per pair, in
		// argument order.
		for (int i = 0; i < args.length; i += 2) {
			XBRLProcessorForPDF.runXBRL(args[i], args[i + 1], new HashMap<String, HashMap<String, HashMap<String, String>>>(),
					null, null, "CAR2012", null);
		}
	}

	@BeforeClass
	public static void runJob() throws Exception {
		// Read relative to this JVM's working folder, which differs from the child's.
		String sample = Files.readString(new File("../stubs/samples/CAR_sample.xml").toPath());
		// Insertion order is kept, so the arguments, and therefore the job runs, follow the order
		// of the put calls.
		LinkedHashMap<String, String> instances = new LinkedHashMap<String, String>();
		instances.put("sample", sample);
		// group 1's instant part has a nested tuple too; group 2's instant part holds only a nested tuple
		instances.put("merge", sample.replace("\"D2012\">Cement", "\"I2012\">Cement").replace("\"D2012\">Limestone",
				"\"I2012\">Limestone").replace(">3000</in-cost-aud:NetOperationalRevenueOfProductOrActivityGroup>", ">3000</in-"
				+ "cost-aud:NetOperationalRevenueOfProductOrActivityGroup><in-cost-aud:DetailsOfRawMaterialConsumed><in-cost-aud:"
				+ "NameOfRawMaterial contextRef=\"I2012\">Gypsum</in-cost-aud:NameOfRawMaterial></in-cost-aud:DetailsOfRawMaterial"
				+ "Consumed>").replace("<xbrli:unit", "<xbrli:context "
				+ "id=\"I2012\"><xbrli:entity><xbrli:identifier scheme=\"http://www.welrono.gov.in/CIN\">U12345MH2000PLC123456"
				+ "</xbrli:identifier></xbrli:entity><xbrli:period><xbrli:instant>2012-03-31</xbrli:instant></xbrli:period>"
				+ "</xbrli:context><xbrli:unit"));
		// Facts with decimals 0 and value 1000 get precision 6, and the INR unit becomes INR
		// divided by shares. Six significant digits less four integer digits leaves two decimals,
		// hence the expected 1000.00, while 900 keeps its decimals and prints as 900.
		instances.put("numbers", sample.replace("decimals=\"0\">1000<", "precision=\"6\">1000<").replace(
				"<xbrli:measure>iso4217:INR</xbrli:measure>",
				"<xbrli:divide><xbrli:unitNumerator><xbrli:measure>iso4217:INR</xbrli:measure></xbrli:unitNumerator>"
						+ "<xbrli:unitDenominator><xbrli:measure>xbrli:shares</xbrli:measure></xbrli:unitDenominator></xbrli:divide>"));
		// Adds a second footnote resource, holding inline markup, to the existing footnoteLink.
		instances.put("footnotes", sample.replace("</link:footnoteLink>", "<link:footnote xlink:type=\"resource\" xlink:label="
				+ "\"footnote\" xlink:role=\"http://www.xbrl.org/2003/role/footnote\" xml:lang=\"en\">Second <b>note</b>.</link:footnote>"
				+ "</link:footnoteLink>"));
		// The roleRef is placed just before the D2012 context; the test then checks that the
		// role's facts are still all shown.
		instances.put("roleRef", sample.replace("<xbrli:context id=\"D2012\">", "<link:roleRef roleURI=\"" + ROLE + "\" "
				+ "xlink:type=\"simple\" xlink:href=\"in-cost-aud-2012-06-18.xsd#ProfitReconciliation\"/><xbrli:context id=\"D2012\">"));
		// The child runs the same Java home and class path as this JVM, with this class as its
		// main class.
		ArrayList<String> command = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), XBRLProcessorForPDFTest.class.getName()));
		for (String name : instances.keySet()) {
			File xml = new File(temp.getRoot(), name + ".xml");
			Files.writeString(xml.toPath(), instances.get(name));
			command.add(xml.toURI().toString());
			command.add(new File(temp.getRoot(), name + ".pdf").getPath());
		}
		// Standard output is discarded, while standard error reaches the test output so the job's
		// failures stay visible.
		Process job = new ProcessBuilder(command).directory(new File("../stubs"))
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		// Exit code 0 requires main to finish every pair without an uncaught exception.
		assertEquals(0, job.waitFor());
		for (String name : instances.keySet()) {
			PdfReader pdf = new PdfReader(new File(temp.getRoot(), name + ".pdf").getPath());
			StringBuilder text = new StringBuilder();
			// PdfReader numbers pages from 1, so the loop runs through getNumberOfPages inclusive.
			for (int page = 1; page <= pdf.getNumberOfPages(); page++) {
				text.append(new PdfTextExtractor(pdf).getTextFromPage(page)).append('\n');
			}
			texts.put(name, text.toString());
		}
	}

	/**
	 * Each expected text must appear somewhere in that PDF's text; on failure the message carries
	 * the whole extracted text.
	 */
	static void assertHas(String name, String... expected) {
		for (String line : expected) {
			assertTrue(line + " in\n" + texts.get(name), texts.get(name).contains(line));
		}
	}

	@Test
	public void sampleShowsCompanyRolesLabelsInTreeOrderValuesAndTuples() {
		assertHas("sample", "Sample Cost Audit Company Limited\n",
				"\nhttp://www.icwai.org/in/xbrl/2012-09-07/in-cost-aud/role/ProfitReconciliation\nProfit reconciliation [abstract]\n"
						+ "Profit or loss as per cost accounts\n2011-04-01 to 2012-03-31: 1000 INR\n2010-04-01 to 2011-03-31: 900 INR\n"
						+ "Amount of incomes not considered in cost accounts\n",
				"Profit or loss as per financial accounts (total)\n",
				"\nCost of production of product or activity group\n"
						+ "2011-04-01 to 2012-03-31, ProductOrActivityGroupAxis: ManufacturedProductsMember: 700 INR\n",
				"\nDetails of product or activity group 1 (Footnote: Main product.)\nName of product or activity group\n"
						+ "2011-04-01 to 2012-03-31: Cement\n",
				"\n2011-04-01 to 2012-03-31: 5000 INR (Footnote: Revenue net of excise duty.)\nDetails of raw material consumed 1\n"
						+ "Name of raw material\n2011-04-01 to 2012-03-31: Limestone\nDetails of product or activity group 2\n"
						+ "Name of product or activity group\n2011-04-01 to 2012-03-31: Clinker\n");
	}

	@Test
	public void sampleWithARoleRefShowsAllItsFacts() {
		assertHas("roleRef", "Sample Cost Audit Company Limited\n", "\n" + ROLE + "\nProfit reconciliation [abstract]\n"
				+ "Profit or loss as per cost accounts\n2011-04-01 to 2012-03-31: 1000 INR\n",
				"\nDetails of product or activity group 2\nName of product or activity group\n2011-04-01 to 2012-03-31: Clinker\n");
	}

	/**
	 * The merge instance moves Cement and Limestone to the instant context I2012 and adds an
	 * instant-only nested Gypsum tuple. The expected text shows these under groups 1 and 2, beside
	 * their duration values.
	 */
	@Test
	public void instantPartOfATupleJoinsItsDurationPart() {
		assertHas("merge", "\nDetails of product or activity group 1 (Footnote: Main product.)\nName of product or activity group\n"
				+ "2012-03-31: Cement\n"
				+ "Net operational revenue of product or activity group\n2011-04-01 to 2012-03-31: 5000 INR",
				"\nDetails of raw material consumed 1\nName of raw material\n2012-03-31: Limestone\n",
				"2011-04-01 to 2012-03-31: 3000 INR\nDetails of raw material consumed 1\nName of raw material\n2012-03-31: Gypsum\n");
		// The instant-only part must join an existing group, not appear as a third group.
		assertFalse(texts.get("merge").contains("group 3"));
	}

	@Test
	public void numericValueShowsDecimalsFromPrecisionAndDividedUnit() {
		// Both periods render in the divided unit, and only the value given a precision gains
		// decimals.
		assertHas("numbers", "\n2011-04-01 to 2012-03-31: 1000.00 INR/shares\n2010-04-01 to 2011-03-31: 900 INR/shares\n");
	}

	@Test
	public void footnotesOfOneFactAreShownApart() {
		// The two footnotes are appended one after the other to the same value, each in its own
		// brackets.
		assertHas("footnotes", "5000 INR (Footnote: Revenue net of excise duty.) (Footnote: Second <b >note</b>.)\n");
	}
}
