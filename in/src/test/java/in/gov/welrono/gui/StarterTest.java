/*
 * Drives Starter end to end through its window. start picks a free port, runs PortalServer on it
 * with the same user and password Starter gets, launches Starter, and keeps the frame whose title
 * starts with "Batch->". Each test writes XIDF.txt into the shared temporary folder, calls the
 * frame's focus listener on the event thread, and reads the .LOG that Starter writes beside the
 * instance. In that log, index 0 is processing, 1 is opening and 2 is validation, and what follows
 * depends on the outcome. All tests share that frame and folder, and NAME_ASCENDING makes a_ run
 * first, before any XIDF.txt exists.
 */
package in.gov.welrono.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tcs.xbrl.TaxonomyFixture;

import java.awt.Frame;
import java.awt.event.FocusEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/**
 * Batch validation as the program runs it: Starter's seven-argument form, with the stand-in portal
 * as its proxy, handling requests written to XIDF.txt on each focus gain. Runs in stubs/.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StarterTest {

	/**
	 * Created once before start and deleted after the last test. Its root is Starter's first
	 * argument and holds XIDF.txt and the logs and PDFs the tests look for.
	 */
	@ClassRule
	public static TemporaryFolder temp = new TemporaryFolder();
	/**
	 * Set by start to the last frame whose title starts with "Batch->". If none matches it stays
	 * null, and then every focus() call fails.
	 */
	static Frame frame;
	/**
	 * The free port chosen in start, as text. PortalServer listens on it, Starter is given it, and
	 * h_ puts it back into http.proxyPort.
	 */
	static String port;

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 lets the system choose a free port. The socket is closed at once so that
		// PortalServer can bind the same number.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = String.valueOf(socket.getLocalPort());
		}
		// Root "." serves taxonomy zips from the working directory. The user and password match
		// Starter's last two arguments, so PortalServer's Basic check passes instead of answering
		// 407; it is started first so it is listening before Starter runs.
		standin.PortalServer.main(new String[] { port, ".", "user", "secret" });
		// The frame search below needs the window to exist once main returns.
		Starter.main(new String[] { temp.getRoot().getPath(), "Batch", "CAR2012", "127.0.0.1", port, "user", "secret" });
		for (Frame each : Frame.getFrames()) {
			if (each.getTitle().startsWith("Batch->")) {
				frame = each;
			}
		}
	}

	/** Writes a request for the sample instance with the replacements, hands it over, returns the LOG. */
	static List<String> request(String... replacements) throws Exception {
		// Tests pass replacements as old and new text in pairs. The returned file also locates the
		// logs through log.
		File instance = TaxonomyFixture.instance(temp.getRoot(), replacements);
		// Overwrites any earlier request. The XIDP= prefix is required, since a_ shows that a bare
		// file name gives ERROR2.
		Files.writeString(new File(temp.getRoot(), "XIDF.txt").toPath(), "XIDP=" + instance.getPath());
		// focus returns only after the listener has run, so the LOG is read after Starter has
		// handled the request.
		focus();
		return Files.readAllLines(log(instance, ".LOG"));
	}

	static void focus() throws Exception {
		// Calls the first registered focus listener directly instead of moving real focus.
		// invokeAndWait runs it on the event dispatch thread and blocks until it returns; it fails
		// if Starter registered no listener.
		SwingUtilities.invokeAndWait(() -> frame.getFocusListeners()[0].focusGained(new FocusEvent(frame,
				FocusEvent.FOCUS_GAINED)));
	}

	static Path log(File instance, String suffix) {
		// String.replace changes every ".xml" in the path, not only the extension. For example,
		// /t/C.xml with "_Prescrutiny_Errors.TXT" gives /t/C_Prescrutiny_Errors.TXT.
		return new File(instance.getPath().replace(".xml", suffix)).toPath();
	}

	@Test
	public void a_noRequestFileBadRequestAndChangedTaxonomyStopTheRun() throws Exception {
		// No XIDF.txt exists yet, which the title reports as ERROR1.
		focus();
		assertTrue(frame.getTitle(), frame.getTitle().endsWith(":DOPROC:ERROR1"));
		// A request without the XIDP= prefix gives ERROR2.
		Files.writeString(new File(temp.getRoot(), "XIDF.txt").toPath(), "CAR_sample.xml");
		focus();
		assertTrue(frame.getTitle(), frame.getTitle().endsWith(":DOPROC:ERROR2"));
		Path file = Path.of("Taxonomies/TaxonomyCostAudit/in-cost-aud-2012-06-18_def.xml");
		// The original bytes are kept so the finally block can restore them; otherwise later tests
		// would run against the altered taxonomy file.
		byte[] original = Files.readAllBytes(file);
		try {
			// One appended space is enough for Starter to treat the taxonomy as changed and fail
			// at INIT.
			Files.writeString(file, " ", StandardOpenOption.APPEND);
			List<Object> titles = new java.util.ArrayList<Object>();
			// Records each title set during the request. Index 0 is skipped, and indexes 1 to 3
			// must be exactly these three titles in this order.
			frame.addPropertyChangeListener("title", e -> titles.add(e.getNewValue()));
			File instance = TaxonomyFixture.instance(temp.getRoot());
			Files.writeString(new File(temp.getRoot(), "XIDF.txt").toPath(), "XIDP=" + instance.getPath());
			focus();
			assertEquals(List.of("Batch->DOPROC:INIT", "Batch->DOPROC:INIT:ERROR", "Batch->DOPROC:INIT:FAIL"),
					titles.subList(1, 4));
		} finally {
			Files.write(file, original);
		}
	}

	static final String COMPANY = "Sample Cost Audit Company Limited";

	@Test
	public void b_validDocumentIsValidatedPrescrutinisedAndPrinted() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Output is captured because the test expects the SOAP exchange to appear on System.out.
		// The finally block restores the stream even if request throws.
		System.setOut(new PrintStream(printed, true));
		List<String> log;
		try {
			log = request();
		} finally {
			System.setOut(out);
		}
		assertTrue(log.get(0), log.get(0).startsWith("ProcessFileInstance:SUCCESS:" + COMPANY));
		// The rest of the log must be exactly these four lines, and the double spaces are part of
		// the expected messages.
		assertEquals(List.of("OpenDocument:SUCCESS", "Validate:SUCCESS:The  Cost Audit Report  document of " + COMPANY
						+ " has been successfully Validated", "Prescrutiny:SUCCESS:No Prescrutiny errors occured in  "
						+ "Cost Audit Report  document of " + COMPANY + " has been successfully Validated",
				"GeneratePDF:SUCCESS"), log.subList(1, log.size()));
		assertTrue(printed.toString().contains("Outbound SOAP message:"));
		assertTrue(printed.toString().contains("Inbound SOAP message:"));
		// The PDF name comes from the String hashCode of the unchanged sample text, made
		// non-negative with Math.abs.
		assertTrue(new File(temp.getRoot(), "CAR_" + Math.abs(Files.readString(new File(TaxonomyFixture.STUBS,
				"samples/CAR_sample.xml").toPath()).hashCode()) + ".PDF").length() > 0);
	}

	@Test
	public void c_schemaErrorFailsValidationAndHidesCalculationMessages() throws Exception {
		// The instance is made here only to know the log paths. request makes it again with the
		// same replacements, and the test relies on both calls giving the same file.
		File instance = TaxonomyFixture.instance(temp.getRoot(), ">1000<", ">abc<", ">850</in-cost-aud:ProfitOrLossAsPerF",
				">851</in-cost-aud:ProfitOrLossAsPerF");
		// Two faults: a non-numeric value where 1000 stood, and 850 changed to 851 in a
		// ProfitOrLossAsPerF fact, which is a calculation mismatch.
		List<String> log = request(">1000<", ">abc<", ">850</in-cost-aud:ProfitOrLossAsPerF",
				">851</in-cost-aud:ProfitOrLossAsPerF");
		assertTrue(log.toString(), log.get(2).startsWith("Validate:FAILED:"));
		// No pre-scrutiny line appears after a failed validation, yet the PDF is still made.
		assertEquals("GeneratePDF:SUCCESS", log.get(3));
		List<String> errors = Files.readAllLines(log(instance, "_Validate_Errors_Warning.TXT"));
		assertTrue(errors.get(0), errors.get(0).startsWith("1) cvc-datatype-valid.1.2.1: 'abc'"));
		assertTrue(errors.get(1).startsWith("2) cvc-complex-type.2.2"));
		assertTrue(errors.get(2).startsWith("3) The value 'abc' of ProfitOrLossAsPerCostAccounts"));
		assertTrue(errors.get(5).startsWith("NOTE:"));
	}

	@Test
	public void c_textBlockWithMarkupGivesNoPDF() throws Exception {
		// Unescaping the paragraph markup puts real p elements into the text block. Validation
		// fails, and PDF generation reports an error.
		List<String> log = request("&lt;p&gt;No observations.&lt;/p&gt;", "<p>No observations.</p>");
		assertTrue(log.toString(), log.get(2).startsWith("Validate:FAILED:"));
		assertTrue(log.get(3), log.get(3).startsWith("ERROR:GeneratePDF:1:"));
	}

	@Test
	public void d_calculationMessageAloneFailsValidation() throws Exception {
		File instance = TaxonomyFixture.instance(temp.getRoot(), ">850</in-cost-aud:ProfitOrLossAsPerF",
				">851</in-cost-aud:ProfitOrLossAsPerF");
		// With only the 850 to 851 change, the calculation message alone is enough to fail
		// validation.
		assertTrue(request(">850</in-cost-aud:ProfitOrLossAsPerF", ">851</in-cost-aud:ProfitOrLossAsPerF").get(2)
				.startsWith("Validate:FAILED:"));
		assertTrue(Files.readAllLines(log(instance, "_Validate_Errors_Warning.TXT")).get(0).startsWith(
				"1) Calculation inconsistency"));
	}

	@Test
	public void e_htmlWarningAloneStillValidates() throws Exception {
		File instance = TaxonomyFixture.instance(temp.getRoot(), "&lt;/p&gt;", "&lt;/b&gt;");
		// Mismatched escaped tags in the text block give only a warning, so validation still
		// succeeds and the NOTE follows at index 3.
		assertTrue(request("&lt;/p&gt;", "&lt;/b&gt;").get(2).startsWith("Validate:SUCCESS:"));
		List<String> warnings = Files.readAllLines(log(instance, "_Validate_Errors_Warning.TXT"));
		assertTrue(warnings.get(0).startsWith("1) [Warning] The HTML of CostAuditorsObservationsTextBlock"));
		assertTrue(warnings.get(3).startsWith("NOTE:"));
	}

	@Test
	public void f_documentOfAnotherTaxonomyIsNotOpened() throws Exception {
		// Points schemaRef at another schema file. Processing succeeds, but the log ends at the
		// OpenDocument error, with no validation, pre-scrutiny or PDF line.
		List<String> log = request("in-cost-aud-2012-06-18.xsd\"/>", "other-2012.xsd\"/>");
		assertTrue(log.get(0), log.get(0).startsWith("ProcessFileInstance:SUCCESS:" + COMPANY));
		assertEquals(List.of("ERROR:OpenDocument:1:Either Instance document is not for Cost Audit Report 2012 or xlink:href "
				+ "attribute in 'schemaRef' is wrong"), log.subList(1, log.size()));
	}

	@Test
	public void g_prescrutinyFindingsAreListed() throws Exception {
		File instance = TaxonomyFixture.instance(temp.getRoot(), "U12345MH2000PLC123456", "U1234");
		// U1234 fails PortalServer's CIN_FORM pattern. The server numbers the finding "1." in its
		// answer, while the file Starter writes reads "1) ".
		assertTrue(request("U12345MH2000PLC123456", "U1234").get(3).startsWith("Prescrutiny:FAILED:"));
		assertEquals("1) The CIN U1234 is not a valid CIN", Files.readAllLines(log(instance, "_Prescrutiny_Errors.TXT"))
				.get(0));
	}

	@Test
	public void h_unreachablePortalStillGivesThePDF() throws Exception {
		// Binding and then closing a socket yields a port nothing listens on. Pointing
		// http.proxyPort there makes the pre-scrutiny call fail while the PDF is still made.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		try {
			List<String> log = request("Sample Cost", "Unreachable Cost");
			assertTrue(log.get(3), log.get(3).startsWith("ERROR:Prescrutiny:1:"));
			assertEquals("GeneratePDF:SUCCESS", log.get(log.size() - 1));
		} finally {
			// Restored so that i_ reaches PortalServer again.
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void i_periodsAndBypassDecideWhichRelationMessagesCount() throws Exception {
		// %1$s is the element name, %2$s the context id and %3$s the value, always in INR with
		// decimals 0.
		String fact = "<in-cost-aud:%1$s contextRef=\"%2$s\" unitRef=\"INR\" decimals=\"0\">%3$s</in-cost-aud:%1$s>";
		String context = "<xbrli:context id=\"%1$s\"><xbrli:entity><xbrli:identifier scheme=\"http://www.welrono.gov.in/CIN\">"
				+ "U12345MH2000PLC123456</xbrli:identifier></xbrli:entity><xbrli:period>%2$s</xbrli:period></xbrli:context>";
		// The first pair inserts contexts I2012, I2011 and D2009, plus a financial-accounts fact
		// in D2009, before the first unit. The other pairs delete five D2011 facts and the D2012
		// incomes fact by replacing them with empty text, so each needs the sample to hold that
		// exact element text.
		String[] replacements = { "<xbrli:unit", String.format(context, "I2012", "<xbrli:instant>2012-03-31</xbrli:instant>")
				+ String.format(context, "I2011", "<xbrli:instant>2011-03-31</xbrli:instant>") + String.format(context, "D2009",
				"<xbrli:startDate>2008-04-01</xbrli:startDate><xbrli:endDate>2009-03-31</xbrli:endDate>")
				+ String.format(fact, "ProfitOrLossAsPerFinancialAccounts", "D2009", "5") + "<xbrli:unit",
				String.format(fact, "ProfitOrLossAsPerCostAccounts", "D2011", "900"), "",
				String.format(fact, "AmountOfIncomesNotConsideredInCostAccounts", "D2011", "50"), "",
				String.format(fact, "AmountOfExpensesnotConsideredInCostAccounts", "D2011", "100"), "",
				String.format(fact, "InterestIncomeNotConsideredInCostAccounts", "D2011", "20"), "",
				String.format(fact, "OtherIncomesNotConsideredInCostAccounts", "D2011", "30"), "",
				String.format(fact, "AmountOfIncomesNotConsideredInCostAccounts", "D2012", "50"), "" };
		File instance = TaxonomyFixture.instance(temp.getRoot(), replacements);
		assertTrue(request(replacements).get(2).startsWith("Validate:FAILED:"));
		// D2009 is none of the four periods; the incomes total missing in D2012 has its children, a
		// bypassed set
		List<String> errors = Files.readAllLines(log(instance, "_Validate_Errors_Warning.TXT"));
		assertTrue(errors.get(0), errors.get(0).startsWith("1) The total ProfitOrLossAsPerFinancialAccounts")
				&& errors.get(0).contains("for the context D2011"));
		// An empty second line means exactly one numbered message was written.
		assertEquals("", errors.get(1));
	}
}
