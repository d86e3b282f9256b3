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
		String faulty = run(">2012-03-31</in-cost-aud:DateOfEnd", ">2012-13-31</in-cost-aud:DateOfEnd");
		assertTrue(faulty, faulty.contains("Following errors found --> 1) cvc-datatype-valid.1.2.1: '2012-13-31'"));
		assertTrue(faulty.contains("\n2) cvc-complex-type.2.2"));
		assertTrue(run("", "").contains("NO ERRORS FOUND"));
	}
}
