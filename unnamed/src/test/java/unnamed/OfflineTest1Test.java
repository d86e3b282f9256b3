/*
 * Checks what OfflineTest1.main prints for the sample instance written, with one text replacement,
 * to a fixed path on drive D, which is deleted afterwards. Output is captured by swapping
 * System.out.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

public class OfflineTest1Test {

	static String run(String replaced, String replacement) throws Exception {
		File instance = new File("D:\\CAR_checked.xml");
		Files.writeString(instance.toPath(), Files.readString(new File("../samples/CAR_sample.xml").toPath()).replace(
				replaced, replacement));
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			OfflineTest1.main(new String[0]);
		} finally {
			System.setOut(out);
			instance.delete();
		}
		return printed.toString();
	}

	@Test
	public void printsTheNumberedErrorsOrNone() throws Exception {
		// Changing 850 to 851 in a D2012 fact breaks one calculation.
		String faulty = run("\"D2012\" unitRef=\"INR\" decimals=\"0\">850<",
				"\"D2012\" unitRef=\"INR\" decimals=\"0\">851<");
		assertTrue(faulty, faulty.contains("Following errors found --> 1) Calculation inconsistency in the role "
				+ "http://www.icwai.org/in/xbrl/2012-09-07/in-cost-aud/role/ProfitReconciliation for the context D2012: "
				+ "ProfitOrLossAsPerFinancialAccounts is 851"));
		// Replacing "" with "" leaves the sample unchanged, so the clean sample must report no
		// errors.
		assertTrue(run("", "").contains("NO ERRORS FOUND"));
	}
}
