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
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

import org.junit.AfterClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The interactive tool from its start: the taxonomy chosen on the start screen, then instance
 * documents handed to the main frame's transfer handler as a drop hands them. Runs in stubs/.
 */
public class LoadWindowTest {

	@ClassRule
	public static TemporaryFolder temp = new TemporaryFolder();

	/** A drop logs ProcessFileInstance to ".LOG" in the working folder, as no request names its file. */
	@AfterClass
	public static void removeLog() {
		new File(".LOG").delete();
	}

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

	/** Drops the file on the frame; answers the message of the dialog it shows, which is closed. */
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
		CompletableFuture<Boolean> imported = new CompletableFuture<Boolean>();
		SwingUtilities.invokeLater(() -> imported.complete(frame.getTransferHandler().importData(
				new TransferHandler.TransferSupport(frame, files))));
		JDialog dialog = waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()) {
					return (JDialog) window;
				}
			}
			return null;
		});
		Object message = ((JOptionPane) dialog.getContentPane().getComponent(0)).getMessage();
		SwingUtilities.invokeLater(dialog::dispose);
		assertTrue(imported.get(60, TimeUnit.SECONDS));
		return message;
	}

	@Test
	public void droppedDocumentIsShownAndOneOfAnotherTaxonomyCleaned() throws Exception {
		Thread main = new Thread(() -> LoadWindow.main(new String[0]));
		main.start();
		LoadWindow window = waitFor(() -> {
			for (Frame frame : Frame.getFrames()) {
				if (frame instanceof LoadWindow && frame.isShowing()) {
					return (LoadWindow) frame;
				}
			}
			return null;
		});
		SwingUtilities.invokeAndWait(() -> window.getSelectTaxonomyItem().getItem(0).doClick());
		main.join(60000);
		MainFrame frame = Starter.getFrame();
		assertTrue(frame.isShowing());
		assertEquals(100, window.getProgressBar().getValue());

		assertEquals("Document has been loaded successfully...", drop(frame, TaxonomyFixture.instance(temp.getRoot())));
		assertEquals("    Product or activity group [table]", Starter.renderer.getValueTable().getValueAt(1, 0));
		assertEquals("700", Starter.renderer.getValueTable().getValueAt(6, 2));
		assertFalse(frame.getValidationMenuItem().isEnabled());
		assertTrue(frame.getPdfItem().isEnabled());

		assertEquals("Either Instance document is not for Cost Audit Report 2012 or xlink:href attribute in "
				+ "'schemaRef' is wrong", drop(frame, TaxonomyFixture.instance(temp.getRoot(),
				"in-cost-aud-2012-06-18.xsd\"/>", "other-2012.xsd\"/>")));
		assertEquals(0, frame.getContentPane().getComponentCount());
		assertFalse(frame.getPdfItem().isEnabled());
	}
}
