/*
 * Handles a file dropped onto the main frame and loads it as the instance document. Before
 * loading, importData deletes leftover files in the working directory: names containing _clean, an
 * H followed by digits, demo.html and check.html. HelpActionListener creates the first two kinds.
 * It then clears any earlier rendering, passes the first dropped file to the MainFrame set through
 * setMainframe, and enables the validation and PDF menu items. It re-renders through Starter and
 * shows either a wrong-taxonomy warning or a success dialog. setMainframe must be called before a
 * drop arrives.
 */
package in.gov.welrono.gui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.TransferHandler;

public class DropFileTransferHandler extends TransferHandler{
	private MainFrame mainframe;

	/**
	 * @return the mainframe
	 */
	public MainFrame getMainframe() {
		return mainframe;
	}
	/**
	 * @param mainframe the mainframe to set
	 */
	public void setMainframe(MainFrame mainframe) {
		this.mainframe = mainframe;
	}
	public boolean canImport(
			TransferHandler.TransferSupport support) {
		// Every transfer is accepted, so a drop that is not a file list reaches importData and
		// fails at getTransferData with UnsupportedFlavorException.
		return true;
	}

	public boolean importData(TransferHandler.TransferSupport support) {
		boolean accept = false;

		Transferable transferable = support.getTransferable();
		try
		{
			//to clean the cleaned files and H files on drop start
			File checkFile= new File("check.as"); 
			checkFile.createNewFile();
			String folderPath=checkFile.getAbsolutePath();
			// The result is the directory holding check.as, which is the working directory, so the
			// bare names below resolve there.
			folderPath=folderPath.substring(0,folderPath.lastIndexOf(File.separator));

			System.out.println("path: "+folderPath);
			File folder = new File(folderPath);
			String[] children = folder.list();
			String filename="";
			if (children != null) {
				for (int i = 0; i < children.length; i++) {
					filename = children[i];

					System.out.println("file: "+filename);
					// The .xml/.XML tests keep instance documents: "a_clean.xml" stays, while
					// "H1700000000000_clean" is deleted.
					if(filename.contains("_clean")&& filename.endsWith(".xml")==false && filename.endsWith(".XML") == false)
					{
						System.out.println("cleanfile: "+ filename);
						// The bare name resolves against the working directory, which is the
						// folder just listed.
						File dd= new File(filename);
						dd.delete();
						continue;
					}
					// matches needs the whole name to fit, so "H123" is deleted but "H12a" and
					// "h123" are kept.
					if(filename.matches("[H][0-9]([0-9])*")&& filename.endsWith(".xml")==false&& filename.endsWith(".XML") == false ){
						System.out.println("Hfile: "+filename);

						File dd= new File(filename);
						dd.delete();
						continue;
					}
					// equalsIgnoreCase makes "DEMO.HTML" match as well.
					if(filename.equalsIgnoreCase("demo.html")&& filename.endsWith(".xml")==false&& filename.endsWith(".XML") == false ){
						System.out.println("demoHfile: "+filename);

						File dd= new File(filename);
						dd.delete();
						continue;
					}
					if(filename.equalsIgnoreCase("check.html")&& filename.endsWith(".xml")==false&& filename.endsWith(".XML") == false ){
						System.out.println("checkHfile: "+filename);

						File dd= new File(filename);
						dd.delete();
						continue;
					}
				}
			}
			checkFile.delete();

		}
		catch (IOException ioe)
		{
			ioe.printStackTrace();
		}
		//to clean temp files end
		try
		{
			// The previous view is cleaned up and repainted only if the renderer already has a
			// frame, that is, after an earlier load.
			if(Starter.renderer.getFrame()!=null)
			{
				Starter.renderer.cleanUp(); 
				Starter.renderer.getFrame().invalidate();
				Starter.renderer.getFrame().repaint();
			} 


			@SuppressWarnings("unchecked")

			List<File> files = (List<File>) transferable.getTransferData(DataFlavor.javaFileListFlavor);
			// Only the first dropped file is used; an empty list throws, and the Throwable handler
			// reports it.
			File file = files.get(0);
			mainframe.setInstanceDocument(file);

			mainframe.processFileInstance(file.getCanonicalPath());
			mainframe.getValidationMenuItem().setEnabled(true);
			mainframe.getPdfItem().setEnabled(true);
			Starter.rerender();
			Starter.renderer.setFrame(mainframe);
			Starter.renderer.render();
			Starter.renderer.show();
			// On the wrong taxonomy, the warning shows the display name that LoadWindow.namecodes
			// gives for Starter.selectedTaxonomy, and the main frame is cleared; accept is still
			// true because the drop itself was handled.
			if(!mainframe.correctTaxonomySelected)
			{
				String taxonomyname="";
				taxonomyname= LoadWindow.namecodes.get(Starter.selectedTaxonomy);
								
				JOptionPane.showMessageDialog(Starter.getFrame(), "Either Instance document is not for "+taxonomyname+" or xlink:href attribute in 'schemaRef' is wrong", "MCA 21 validation Tool", JOptionPane.WARNING_MESSAGE ,null);
				Starter.getFrame().cleanMainFrame();
				accept=true;
			}
			else
			{
				JOptionPane.showMessageDialog(mainframe, "Document has been loaded successfully...",
						"Document has been loaded successfully..",
						JOptionPane.INFORMATION_MESSAGE);
				accept=true;
			}
		}
		catch (UnsupportedFlavorException e)
		{
			JOptionPane.showMessageDialog(mainframe, "Document has not been loaded successfully",
					"Document could not be loaded properly. Please click on validate menu item to check errors.",
					JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}
		
		catch (Throwable e)
		{
			
			JOptionPane.showMessageDialog(mainframe, "Document could not be loaded properly. Please click on validate menu item to check errors.",
					"Document loading failed",
					JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}
		return accept;
	}

}
