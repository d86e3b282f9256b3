/*
 * Drives the tool's user interface from LoadWindow.main through to documents on the main frame.
 * answer runs an action on the event thread, waits for the dialog it opens, reads the JOptionPane
 * message and closes the dialog. drop hands a file list to the frame's transfer handler. The one
 * test chooses the language and taxonomy, then drops a valid instance, one with a changed value, a
 * text file and an instance with another schemaRef. After each drop it checks the messages, the
 * table, and the LOG, TXT and PDF files written beside the document.
 */
package in.gov.welrono.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tcs.xbrl.TaxonomyFixture;

import java.awt.Frame;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

/**
 * The interactive tool from its start: Hindi and the taxonomy chosen on the start screen, then
 * instance documents handed to the main frame's transfer handler as a drop hands them, and the File
 * menu's steps on them. Runs in stubs/.
 */
public class LoadWindowTest {

	@ClassRule
	public static TemporaryFolder temp = new TemporaryFolder();

	/**
	 * Polls up to 600 times at 100 ms, about one minute; a null from found means not yet, and any
	 * other value ends the wait.
	 */
	static <T> T waitFor(java.util.function.Supplier<T> found) throws InterruptedException {
		for (int i = 0; i < 600; i++) {
			T value = found.get();
			if (value != null) {
				return value;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("timed out");
	}

	/** Runs the action on the event thread; answers the message of the dialog it shows, which is closed. */
	static Object answer(Runnable action) throws Exception {
		// done completes only after action.run returns; for a modal dialog that is after dispose,
		// which its own event loop runs while the dialog shows.
		CompletableFuture<Boolean> done = new CompletableFuture<Boolean>();
		SwingUtilities.invokeLater(() -> {
			action.run();
			done.complete(true);
		});
		JDialog dialog = waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()) {
					return (JDialog) window;
				}
			}
			return null;
		});
		// Assumes the dialog's first content component is the JOptionPane showing the message.
		Object message = ((JOptionPane) dialog.getContentPane().getComponent(0)).getMessage();
		SwingUtilities.invokeLater(dialog::dispose);
		// Waits for the action to finish, so the next step starts after the tool has gone past the
		// dialog.
		done.get(60, TimeUnit.SECONDS);
		return message;
	}

	/** Drops the file on the frame as a drop hands it over. */
	static Object drop(MainFrame frame, File file) throws Exception {
		Transferable files = new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { DataFlavor.javaFileListFlavor };
			}

			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return DataFlavor.javaFileListFlavor.equals(flavor);
			}

			public Object getTransferData(DataFlavor flavor) {
				return List.of(file);
			}
		};
		// Calling importData with a TransferSupport reaches the same handler a real drop does,
		// without a drag gesture.
		return answer(() -> frame.getTransferHandler().importData(new TransferHandler.TransferSupport(frame, files)));
	}

	/** The file the tool names after the document, its name but the last four characters and suffix. */
	static String base(File document, String suffix) {
		// "notes.txt" with ".LOG" gives "notes.LOG", and "CAR_12.xml" with ".PDF" gives
		// "CAR_12.PDF".
		return document.getPath().substring(0, document.getPath().length() - 4) + suffix;
	}

	static String written(File document, String suffix) throws Exception {
		return Files.readString(new File(base(document, suffix)).toPath());
	}

	static String pdfText(File document) throws Exception {
		return new PdfTextExtractor(new PdfReader(base(document, ".PDF"))).getTextFromPage(1);
	}

	@Test
	public void droppedDocumentsAreShownInTheChosenLanguageValidatedPrintedOrCleaned() throws Exception {
		// LoadWindow.main runs on its own thread, and the test later joins it.
		Thread main = new Thread(() -> LoadWindow.main(new String[0]));
		main.start();
		LoadWindow window = waitFor(() -> {
			for (Frame frame : Frame.getFrames()) {
				// A non-null ChangeLanguage shows the window's menu exists, so its items can be
				// clicked.
				if (frame instanceof LoadWindow && frame.isShowing() && ((LoadWindow) frame).ChangeLanguage != null) {
					return (LoadWindow) frame;
				}
			}
			return null;
		});
		// Item 1 is the language whose labels appear below, such as row 1 of the table and the PDF
		// heading.
		SwingUtilities.invokeAndWait(() -> window.ChangeLanguage.getItem(1).doClick());
		SwingUtilities.invokeAndWait(() -> window.getSelectTaxonomyItem().getItem(0).doClick());
		// After the taxonomy is chosen main is joined, for at most a minute, before the frame is
		// read from Starter.
		main.join(60000);
		MainFrame frame = Starter.getFrame();
		assertTrue(frame.isShowing());
		assertEquals(100, window.getProgressBar().getValue());

		File valid = TaxonomyFixture.instance(temp.getRoot());
		assertEquals("Document has been loaded successfully...", drop(frame, valid));
		assertEquals("Details of product or activity group [abstract]", Starter.renderer.getValueTable().getValueAt(0, 0));
		assertEquals("    उत्पाद या गतिविधि समूह [तालिका]", Starter.renderer.getValueTable().getValueAt(1, 0));
		// Row 6, column 2 holds the 700 that the sample reports for the ManufacturedProductsMember
		// cost of production.
		assertEquals("700", Starter.renderer.getValueTable().getValueAt(6, 2));
		assertEquals("The result has been written to " + base(valid, ".LOG"), answer(frame.getValidationMenuItem()::doClick));
		assertTrue(written(valid, ".LOG"), written(valid, ".LOG").matches("ProcessFileInstance:SUCCESS:.*\r\n"
				+ "Validate:SUCCESS:.*\r\n"));
		assertEquals("The result has been written to " + base(valid, ".PDF"), answer(frame.getPdfItem()::doClick));
		assertTrue(pdfText(valid), pdfText(valid).contains("\nकंपनी का नाम\n"));
		assertTrue(pdfText(valid).contains("\nDate of start of reporting period\n"));

		// Changing 850 to 851 leaves a summation that no longer adds up, so validation reports a
		// calculation inconsistency first.
		File wrong = TaxonomyFixture.instance(temp.getRoot(), ">850<", ">851<");
		drop(frame, wrong);
		answer(frame.getValidationMenuItem()::doClick);
		assertTrue(written(wrong, ".LOG").contains("Validate:FAILED:"));
		assertTrue(written(wrong, "_Validate_Errors_Warning.TXT").startsWith("1) Calculation inconsistency"));

		File text = temp.newFile("notes.txt");
		Files.writeString(text.toPath(), "no XML");
		assertEquals("Document could not be loaded properly. Please click on validate menu item to check errors.",
				drop(frame, text));
		answer(frame.getValidationMenuItem()::doClick);
		// The parser's message for a file that is not XML reaches the error file.
		assertTrue(written(text, "_Validate_Errors_Warning.TXT").contains("Content is not allowed in prolog."));
		assertEquals("The PDF could not be generated: see " + base(text, ".LOG"),
				answer(frame.getPdfItem()::doClick));
		// No log named only ".LOG" may appear in the working folder.
		assertFalse(new File(".LOG").exists());

		assertEquals("Either Instance document is not for Cost Audit Report 2012 or xlink:href attribute in "
				+ "'schemaRef' is wrong", drop(frame, TaxonomyFixture.instance(temp.getRoot(),
				"in-cost-aud-2012-06-18.xsd\"/>", "other-2012.xsd\"/>")));
		// An instance for another schema empties the frame and disables the PDF item.
		assertEquals(0, frame.getContentPane().getComponentCount());
		assertFalse(frame.getPdfItem().isEnabled());
	}
}
