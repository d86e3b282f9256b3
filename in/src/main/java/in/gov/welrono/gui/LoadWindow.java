/*
 * Builds the start window of the validation tool and manages the hand-off from choosing a taxonomy
 * to opening the main frame. main shows the window, then busy-waits on the main thread. It waits
 * until a menu click on the event thread stores a taxonomy code in selectedItem and raises the
 * volatile isSelected flag. It then loads that taxonomy, with this window as the progress reader,
 * and opens the main frame. Menus show taxonomies by display name, but the code works with
 * taxonomy codes, so each handler maps the clicked name back through namecodes.
 */
package in.gov.welrono.gui;

import com.tcs.xbrl.ProgressReader;

import in.gov.welrono.business.TaxonomyDifferentiator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * LoadWindow creates the start screen with the progress bar.
 * Also, sets the title, menu bar, and progress bar for the main window.
 */

public class LoadWindow extends JFrame implements ProgressReader, ActionListener{

	private JProgressBar progressBar;
	/**
	 * Chosen language, set to "English" or "Hindi". The constructor resets it to English, and
	 * picking the CNI2011 taxonomy forces it back to English.
	 */
	public static String CNIlanguage;
	/**
	 * Taxonomy code picked from the Select Taxonomy menu. It keeps the clicked display name if no
	 * code maps to that name.
	 */
	static String selectedItem;
	/**
	 * Set to true by actionPerformed only after selectedItem is written. Because the field is
	 * volatile, the loop in GetSelectedItem sees the change and also sees the selectedItem written
	 * before it.
	 */
	static volatile Boolean isSelected = false;
	JDialog dialog;
	JLabel imageLabel;
	private JMenuItem openMenuItem = new JMenuItem("Open", KeyEvent.VK_O);
	/**
	 * Codes of taxonomies that can be selected. The static block replaces this list with the one
	 * built by BeforeLoadWindow.
	 */
	static ArrayList<String> availableTaxonomy = new ArrayList<String>();
	/**
	 * Maps each taxonomy code to the display name used as menu text and action command. Handlers
	 * search its values to turn a clicked name back into a code.
	 */
	static HashMap<String, String> namecodes = new HashMap<String, String>();
	JMenu ChangeLanguage;
	JMenu SelectTaxonomyItem;
	JMenu downloadTaxonomyItem;
	static{
		// Runs once when the class loads, before main builds the window, so the menus built in the
		// constructor see the filled list and map.
		BeforeLoadWindow bb = new BeforeLoadWindow();
		availableTaxonomy = bb.TaxonomyAvailable;
		namecodes= bb.toshowAndId;
	}
	public static String getSelectedItem() {
		return selectedItem;
	}
	public static void setSelectedItem(String selectedItem) {
		LoadWindow.selectedItem = selectedItem;
	}
	public static ArrayList<String> getAvailableTaxonomy() {
		return availableTaxonomy;
	}
	public static void setAvailableTaxonomy(ArrayList<String> availableTaxonomy) {
		LoadWindow.availableTaxonomy = availableTaxonomy;
	}
	public JMenu getSelectTaxonomyItem() {
		return SelectTaxonomyItem;
	}
	public void setSelectTaxonomyItem(JMenu selectTaxonomyItem) {
		SelectTaxonomyItem = selectTaxonomyItem;
	}
	public JMenu getDownloadTaxonomyItem() {
		return downloadTaxonomyItem;
	}
	public void setDownloadTaxonomyItem(JMenu downloadTaxonomyItem) {
		this.downloadTaxonomyItem = downloadTaxonomyItem;
	}
	public JProgressBar getProgressBar() {
		return progressBar;
	}

	public void setProgressBar(JProgressBar progressBar) {
		this.progressBar = progressBar;
	}
	/**
	 * Called with a display name after a successful download. It hides the matching download
	 * entries, offers the name under Select Taxonomy and removes its code from the unavailable
	 * set. The download menu is disabled once that set is empty.
	 */
	public void updatemenubar(String itemTodisable){
		for(int i=0;i<downloadTaxonomyItem.getItemCount();i++){
			JMenuItem item = downloadTaxonomyItem.getItem(i);
			if(item.getActionCommand().equals(itemTodisable)){
				item.setVisible(false);
			}
		}
		JMenuItem jj = new JMenuItem(itemTodisable+"");
		jj.addActionListener(this);
		SelectTaxonomyItem.add(jj);
		SelectTaxonomyItem.setEnabled(true);
		SelectTaxonomyItem.setVisible(true);
		String codename="";
		// Linear search of the map's values: if two codes share a display name, the first one in
		// the map's iteration order is used.
		for(String name:namecodes.keySet()){
			if(namecodes.get(name).equals(itemTodisable)){
				codename=name;
				break;
			}
		}
		TaxonomyDifferentiator.unavailableTaxonomy.remove(codename);
		if(TaxonomyDifferentiator.unavailableTaxonomy.size()==0){
			downloadTaxonomyItem.setEnabled(false);
		}
	}
	/**
	 * Builds the start window while a loading dialog is on screen, then hides the dialog. Any
	 * exception during setup is only printed, which can leave the window partly built.
	 */
	public LoadWindow() {
		CNIlanguage ="English";
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Dimension screenSize = toolkit.getScreenSize();
		try {
			JButton toolBarButton=new javax.swing.JButton("Print");
			toolBarButton.setMnemonic('L');
			toolBarButton.setVisible(true);
			this.add(toolBarButton);
			toolBarButton.addActionListener(this);
			dialog = new JDialog();
			JLabel label = new JLabel();
			ImageIcon imageCon = new ImageIcon(getClass().getResource("/in/gov/welrono/gui/image/loading.gif"));
			label.setIcon(imageCon);			
			dialog.setTitle("MCA21 XBRL Validation Tool");
			dialog.setSize(400, 150);
			
			// Centres the dialog: on a 1920x1080 screen a 400x150 dialog gets its origin at (760,
			// 465).
			dialog.setBounds((screenSize.width - dialog.getWidth()) / 2, (screenSize.height - dialog.getHeight()) / 2, dialog
					.getWidth(), dialog.getHeight());
			dialog.add(label);
			dialog.setVisible(true);
			try {
				BufferedImage iconImage = ImageIO.read(MainFrame.class.getResourceAsStream("/in/gov/welrono/gui/image/logo.png")); 

				this.setIconImage(iconImage);
			} catch (IOException e) {
				
				e.printStackTrace();
			} 
			// If this look and feel cannot be loaded, the error is only printed and the current
			// look and feel stays in use.
			try {
				UIManager
						.setLookAndFeel("com.easynth.lookandfeel.EaSynthLookAndFeel");
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (UnsupportedLookAndFeelException e) {
				e.printStackTrace();
			}
			imageLabel = new JLabel();
			ImageIcon ii = new ImageIcon(getClass().getResource(
					"/in/gov/welrono/gui/image/background.jpg"));
			
			imageLabel.setIcon(ii);
			add(imageLabel, BorderLayout.NORTH);

			// Range is 0 to 100, starting at 1. The bar stays hidden until a taxonomy is chosen,
			// and updateProgress drives it during loading.
			progressBar = new JProgressBar(0, 100);
			progressBar.setValue(1);
			JMenuBar menuBar = new JMenuBar();
			JMenu fileMenu = new JMenu(" File ");
			JMenu helpMenu = new JMenu(" Help");
			JMenu Taxonomy =  new JMenu("Taxonomy ");
			SelectTaxonomyItem = new JMenu("Select Taxonomy");
			downloadTaxonomyItem = new JMenu("DownLoad Taxonomy");
			SelectTaxonomyItem.setMnemonic(KeyEvent.VK_S);
			downloadTaxonomyItem.setMnemonic(KeyEvent.VK_D);
			SelectTaxonomyItem.addActionListener(this);
			// Each available code becomes a menu item titled by its display name. A code missing
			// from namecodes would show as the text "null", because of the string concatenation.
			if (availableTaxonomy.size() > 0) {
				SelectTaxonomyItem.enable(true);
				for(String s : availableTaxonomy)
				{
					JMenuItem jj = new JMenuItem(namecodes.get(s) + "");
					jj.addActionListener(this);
					SelectTaxonomyItem.add(jj);
				}
				
			} else {
				SelectTaxonomyItem.setEnabled(false);
			}
		
			// Download entries get a DownloadActionListener instead of this, so clicking them
			// starts a download rather than a selection.
			if (TaxonomyDifferentiator.unavailableTaxonomy.size() > 0) {
				downloadTaxonomyItem.setEnabled(true);	
				for (String s : TaxonomyDifferentiator.unavailableTaxonomy) {
					JMenuItem jj = new JMenuItem(namecodes.get(s) + "");										
					jj.addActionListener(new DownloadActionListener(this));
					downloadTaxonomyItem.add(jj);
				}
			}else{
				downloadTaxonomyItem.setEnabled(false);
			}
			
			// Language items send "English" or "Hindi", which actionPerformed treats as language
			// choices rather than taxonomies.
			ChangeLanguage = new JMenu("Change Language");
			ChangeLanguage.setMnemonic(KeyEvent.VK_C);
			JMenuItem jj =  new JMenuItem("English");
			jj.addActionListener(this);
			ChangeLanguage.add(jj);
			 jj =  new JMenuItem("Hindi");
			jj.addActionListener(this);
			ChangeLanguage.add(jj);
			JMenuItem proxySettings =  new JMenuItem("Proxy Settings");
			proxySettings.setMnemonic(KeyEvent.VK_P);			
			proxySettings.addActionListener(new ProxyActionListener());
			
			Taxonomy.add(SelectTaxonomyItem);
			Taxonomy.add(downloadTaxonomyItem);
			Taxonomy.add(ChangeLanguage);
			Taxonomy.add(proxySettings);
			JMenuItem helpMenuItem = new JMenuItem(
					"How to Validate Instance Document", KeyEvent.VK_V);
			JMenuItem errorMenuItem =new JMenuItem(
					"How to Interpret the Errors", KeyEvent.VK_I);
			JMenuItem aboutMenuItem=new JMenuItem(
			"About MCA21 XBRL Validation Tool", KeyEvent.VK_A);
			JMenuItem exitItem =  new JMenuItem("Exit", KeyEvent.VK_X);
			exitItem.addActionListener(new ExitActionListener());
			Taxonomy.add(exitItem);
			helpMenu.add(helpMenuItem);
			helpMenu.add(errorMenuItem);
			helpMenu.addSeparator();
			helpMenu.add(aboutMenuItem);
			helpMenuItem.addActionListener(new HelpActionListener());
			// Each help item carries the path of an HTML resource as its action command, which
			// HelpActionListener receives.
			helpMenuItem.setActionCommand("/in/gov/welrono/gui/image/xbrl_help.html");
			errorMenuItem.addActionListener(new HelpActionListener());
			errorMenuItem.setActionCommand("/in/gov/welrono/gui/image/xbrl_help_interpret_validateErrors.html");
			aboutMenuItem.addActionListener(new HelpActionListener());
			aboutMenuItem.setActionCommand("/in/gov/welrono/gui/image/about_tool.html");
			
			// The File menu stays disabled on the start window; main gives the main frame its own
			// File menu.
			fileMenu.setEnabled(false);
			menuBar.add(Taxonomy);
			menuBar.add(fileMenu);
			menuBar.add(helpMenu);
			helpMenu.setMnemonic(KeyEvent.VK_H);
			Taxonomy.setMnemonic(KeyEvent.VK_T);
			setJMenuBar(menuBar);
			setTitle("MCA21 XBRL Validation Tool");
			add(progressBar, BorderLayout.CENTER);
			this.setBackground(Color.WHITE);
			progressBar.setVisible(false);
			this.setResizable(false);		
			this.setFocusable(false);
			// pack must come before centring, because the centring uses the packed width and
			// height.
			pack();
			setBounds((screenSize.width - this.getWidth()) / 2, (screenSize.height - this.getHeight()) / 2, this
					.getWidth(), this.getHeight());
			
			setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			
			// Setup has finished, so the loading dialog is hidden.
			dialog.setVisible(false);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Shared by the menu items and the toolbar button, and told apart only by action command. The
	 * four cases are: an empty command, any text other than the two languages, "Hindi", and
	 * exactly "English".
	 */
	public void actionPerformed(ActionEvent ae) {
		System.out.println(ae.getActionCommand());
		// An empty command redirects standard output and error into ErrorLog.txt in the working
		// directory, replacing its content, and then writes system details there. If the file
		// cannot be opened, the streams stay unchanged.
		if(ae.getActionCommand().equals("")){			
			System.out.println("Devuser for Log");
			PrintStream origOut=System.out;
			PrintStream stdout = System.out;
			PrintStream stderr = System.err;
			boolean flag=true;
			try {
				File newFile=new File("ErrorLog.txt");
				newFile.createNewFile();
			    stdout = new PrintStream(new FileOutputStream("ErrorLog.txt"));
				} 
				  catch (Exception e) {
				    System.out.println("Redirect:  Unable to open output file!");
				    flag=false;

				  }
				if(flag){
			    // Assign standard output stream to a file
				System.setOut(stdout);
			    System.setErr(stdout);				
			    getSystemInfo();
				}
			
			}else if (!ae.getActionCommand().equals("Hindi") && !ae.getActionCommand().equals("English")){			
		    // Any other command is taken as a taxonomy display name and mapped back to its code.
		    selectedItem=ae.getActionCommand(); 
		   	for(String name:namecodes.keySet()){
				if(namecodes.get(name).equals(selectedItem)){
					selectedItem=name;
					break;
				}
			}
		   	Object selectedValue = null;
		   	// Hindi is not offered with the CNI2011 code, so the language is reset to English with
		   	// a notice before loading.
		   	if (selectedItem.equals("CNI2011") && CNIlanguage.equalsIgnoreCase("Hindi")) {
		   	JOptionPane.showMessageDialog(this,"Hindi is not available with C&I 2011 Taxonomy." +
		   			"Default language has been set to English");
		   	CNIlanguage = "English";
		   	}
		    
		    // Menus are disabled so that no second taxonomy or language can be chosen while
		    // loading runs.
		    SelectTaxonomyItem.setEnabled(false);
			downloadTaxonomyItem.setEnabled(false);
			ChangeLanguage.setEnabled(false);		   			
			progressBar.setVisible(true);
			ImageIcon ii = new ImageIcon(getClass().getResource(
			"/in/gov/welrono/gui/image/background.jpg"));
			
			imageLabel.setIcon(ii);
			
			ii=new ImageIcon(getClass().getResource("/in/gov/welrono/gui/image/loading.gif"));			
			// The background label has no layout manager, so the loading animation is placed over
			// it by explicit location and size.
			JLabel imageLabel1=new JLabel(ii);
			
			imageLabel.add(imageLabel1);
			imageLabel1.setLocation(150, 320);
			imageLabel1.setSize(270, 60);
			// Written last so that the waiting main thread reads the selectedItem set above.
			isSelected = true;
		}else if(ae.getActionCommand().equals("Hindi")){	
			CNIlanguage = "Hindi";
		}else{
			// Reached only for the exact command "English".
			CNIlanguage = "English";
		}
	
   }
	/**
	 * Prints the processor count, JVM memory figures, space on each file system root and every
	 * system property to System.out. When called from actionPerformed, System.out already points
	 * at the log file.
	 */
	public static void getSystemInfo() {
		System.out.println("Available processors (cores): "
				+ Runtime.getRuntime().availableProcessors());
		
		/* Total amount of free memory available to the JVM */
		System.out.println("Free memory (bytes): "
				+ Runtime.getRuntime().freeMemory());
		
		/* This will return Long.MAX_VALUE if there is no preset limit */
		long maxMemory = Runtime.getRuntime().maxMemory();
		/* Maximum amount of memory the JVM will attempt to use */
		System.out.println("Maximum memory (bytes): "
				+ (maxMemory == Long.MAX_VALUE ? "no limit" : maxMemory));
		
		/* Total memory currently available to the JVM */
		System.out.println("Total memory (bytes): "
				+ Runtime.getRuntime().totalMemory());
		
		/* Get a list of all filesystem roots on this system */
		File[] roots = File.listRoots();
		
		/* For each filesystem root, print some info */
		for (File root : roots) {
			System.out.println("File system root: " + root.getAbsolutePath());
			System.out.println("Total space (bytes): " + root.getTotalSpace());
			System.out.println("Free space (bytes): " + root.getFreeSpace());
			System.out.println("Usable space (bytes): " + root.getUsableSpace());
		}
		 Properties systemProps = System.getProperties();
		  
	        Set<Map.Entry<Object,Object>> sets = systemProps.entrySet();
	        System.out.println("systems properties:");
	        for(Map.Entry<Object,Object> entry:sets) {
	           System.out.println(entry.getKey()+ "= "+entry.getValue());
	        }

	}
	/**
	 * The interactive tool: the start screen, then, once a taxonomy is chosen and loaded, the main
	 * frame, on which an instance document is dropped.
	 */
	public static void main(String[] args) {
		LoadWindow window = new LoadWindow();
		window.setVisible(true);
		// Blocks until a taxonomy is chosen on the event thread. The chosen code is then passed to
		// Starter, with this window as the progress reader.
		String code = GetSelectedItem();
		boolean loaded;
		// A RuntimeException during loading counts as a failed load, which shows an error and
		// exits with status 0.
		try {
			loaded = Starter.loadTaxonomy(code, window);
		} catch (RuntimeException e) {
			e.printStackTrace();
			loaded = false;
		}
		if (!loaded) {
			JOptionPane.showMessageDialog(window, "The taxonomy could not be loaded.", window.getTitle(),
					JOptionPane.ERROR_MESSAGE);
			System.exit(0);
		}
		window.setVisible(false);
		MainFrame frame = Starter.getFrame();
		// Files dropped on the main frame go through DropFileTransferHandler, which is given the
		// frame to work with.
		DropFileTransferHandler handler = new DropFileTransferHandler();
		handler.setMainframe(frame);
		frame.setTransferHandler(handler);
		JMenu fileMenu = new JMenu("File");
		fileMenu.add(frame.getValidationMenuItem());
		fileMenu.add(frame.getPdfItem());
		JMenuBar menuBar = new JMenuBar();
		menuBar.add(fileMenu);
		frame.setJMenuBar(menuBar);
		// The title combines the start window's title, the display name of the loaded code and the
		// drop hint.
		frame.setTitle(window.getTitle() + " - " + namecodes.get(code) + " - drop an instance document here");
		frame.setResizable(true);
		frame.setSize(1000, 700);
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}

	/* Busy-waits until a taxonomy has been chosen from the menu */
	public static String GetSelectedItem(){
		// Loops with no pause. Only a true read of the volatile isSelected ends it, and
		// selectedItem is read after that read.
		while(true){
			if(isSelected)
			{
				return selectedItem;
			}
		}
	}
	/**
	 * Maps a fraction to the bar with a 40-point offset: 0 gives 40 and 0.5 gives 90. Values of
	 * 0.6 or more go past 100, and the bar's default model clamps them to 100, a full bar.
	 */
	public void updateProgress(float progress) {
		progressBar.setValue((int) (progress * 100) + 40);
	}
	
	/**
	 * Downloads the taxonomy whose display name was clicked, reports the outcome in a message box
	 * and, on success, moves it to the select menu. The frame title shows the download while it
	 * runs and is restored afterwards.
	 */
	class DownloadActionListener implements ActionListener{
		JFrame owner;
		public  DownloadActionListener(JFrame owFrame){				
				System.out.println("Builder here"+owner);
				owner = owFrame;
			}
		public void actionPerformed(ActionEvent arg0) {
			String title = owner.getTitle();
			owner.setTitle("MCA21 XBRL Validation Tool -Downloading "+arg0.getActionCommand() + "Taxonomy");
			// Makes sure a Taxonomies folder exists in the working directory.
			File taxo = new File("Taxonomies");
			if (!taxo.exists() || !taxo.isDirectory()) {
				taxo.mkdir();
			}
			String todownload=arg0.getActionCommand();
			for(String name:namecodes.keySet()){
				if(namecodes.get(name).equals(todownload)){
					todownload=name;
					break;
				}
			}
			System.out.println("After step"+System.currentTimeMillis());
			
			// The result is a status text. "sucess" and "fail" are matched in any case, and any
			// other text gets the manual-download message.
			String msg = download.downloadZipFile(TaxonomyDifferentiator.folderNames.get(todownload));
			
			// The path stored for this code in TaxonomyDifferentiator.folderNames is marked for
			// deletion when the JVM exits, whatever the outcome.
			File deleteFile = new File(TaxonomyDifferentiator.folderNames.get(todownload));
			deleteFile.deleteOnExit();
						
			System.out.println("after download"+System.currentTimeMillis());
			
			if(msg.equalsIgnoreCase("sucess"))
			{
			JOptionPane.showMessageDialog(null,"Kindly select the downloaded taxonomy '"+arg0.getActionCommand() + "' from 'Select Taxonomy' Option","MCA21 XBRL Validation Tool",JOptionPane.INFORMATION_MESSAGE);
			// The menu bar is updated only after a successful download.
			updatemenubar(arg0.getActionCommand());
			}
			else if(msg.equalsIgnoreCase("fail"))
			{
				JOptionPane.showMessageDialog(null,"Issue in net connectivity. Please check your connection.","MCA21 XBRL Validation Tool",JOptionPane.INFORMATION_MESSAGE);
			
			}
			else
			{
				JOptionPane.showMessageDialog(null, "Error , please download manually ", "MCA21 XBRL Validation Tool", JOptionPane.INFORMATION_MESSAGE);
				
			}
			
			owner.setTitle(title);
			
		}
		
	}
	
	/**
	 * On a confirmed exit, deletes temporary files from the working directory and ends the JVM.
	 * Answering no leaves everything in place.
	 */
	class ExitActionListener implements ActionListener{

		public void actionPerformed(ActionEvent arg0) {
			int ans = JOptionPane.showConfirmDialog(LoadWindow.this,
					"Do you really want to exit?",
					"MCA21 XBRL Validation Tool", JOptionPane.YES_NO_OPTION);
			if (ans == JOptionPane.YES_OPTION) {
				
				try {
				    // Creates an empty check.as only to learn the working directory's absolute
				    // path, cut at the last separator. The file is deleted again after the sweep.
				    File f = new File("check.as");
				    f.createNewFile();
				    String ss=f.getAbsolutePath();
				  ss=  ss.substring(0,ss.lastIndexOf(File.separator));
				  System.out.println("path: "+ss);
				  File ff=new File(ss);
				    String[] children = ff.list();
				    if (children != null) {
				    for (int i = 0; i < children.length; i++) {
				        String filename = children [i];
				        System.out.println("file: "+filename);
					    // Deletes only these names: any containing "_clean" that does not end in
					    // .xml or .XML; an H followed only by digits, such as H12 but not H12.txt;
					    // and demo.html or check.html in any case.
					    if(filename.contains("_clean")&&!filename.endsWith(".xml")&&!filename.endsWith(".XML")){
					    	System.out.println("cleanfile: "+filename);
					    	// The bare name resolves against the working directory, which is the
					    	// same folder that was listed.
					    	File dd=new File(filename);
					    	dd.delete();
					    }else if(filename.matches("[H][0-9]([0-9])*")&&!filename.endsWith(".xml")&&!filename.endsWith(".XML")){
					    	System.out.println("Hfile: "+filename);
						    File dd=new File(filename);
						    dd.delete();
						}else if(filename.equalsIgnoreCase("demo.html")&&!filename.endsWith(".xml")&&!filename.endsWith(".XML")){
							System.out.println("demoHfile: "+filename);
							File dd=new File(filename);
						    dd.delete();
						}else if(filename.equalsIgnoreCase("check.html")&&!filename.endsWith(".xml")&&!filename.endsWith(".XML")){
							System.out.println("checkHfile: "+filename);
							File dd=new File(filename);
						    dd.delete();
						}
				    	}
				    }
				    f.delete();
				}catch (IOException eq) {
					eq.printStackTrace();
				}
					// The JVM exits even if the sweep threw an IOException, because this call sits
					// outside the try.
					System.exit(0);
				}
		}
		
	}
}
