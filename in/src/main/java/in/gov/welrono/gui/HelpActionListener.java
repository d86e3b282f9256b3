/*
 * Shows a help page in a new window as a rendered image. The action command is a classpath
 * resource path. createImageScrollPane reads that resource and writes it to the temporary file
 * H<millis> in the working directory. It cleans the file with HtmlCleaner into H<millis>_clean,
 * renders the result with Graphics2DRenderer to an image 1000 pixels wide, and wraps it in a
 * scroll pane. renderHTML puts the pane in an 800 by 300 frame and removes both temporary files in
 * its finally block, whether or not the rendering succeeded.
 */
package in.gov.welrono.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

import org.htmlcleaner.CleanerProperties;
import org.htmlcleaner.DefaultTagProvider;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.PrettyHtmlSerializer;
import org.htmlcleaner.TagNode;
import org.xhtmlrenderer.simple.Graphics2DRenderer;

class HelpActionListener implements ActionListener {

	/**
	 * Displays the help file named by the action command of the selected menu item.
	 */

	@Override
	public void actionPerformed(ActionEvent evt) {
		String filePath=evt.getActionCommand();
		renderHTML(filePath);
	}

	private void renderHTML(String filePath) {
		// A millisecond timestamp keeps names distinct between clicks, and it fits the
		// H-plus-digits pattern that DropFileTransferHandler deletes on the next drop.
		String filename="H"+System.currentTimeMillis();

		File tempFile= new File(filename); 
		File  tempCleanFile = new File(filename+"_clean");
		JFrame dispFrame = null;
		try {
			JScrollPane imagePane =createImageScrollPane(filePath, tempFile, tempCleanFile);
			dispFrame=new JFrame();
			dispFrame.add(imagePane);

			dispFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			dispFrame.setSize(800, 300);
			dispFrame.setVisible(true);
			dispFrame.setTitle("MCA21 XBRL Validation Tool");
			try {
				BufferedImage iconImage = ImageIO.read(MainFrame.class.getResourceAsStream("/in/gov/welrono/gui/image/logo.png"));
				dispFrame.setIconImage(iconImage);
			} catch (IOException e) {
				e.printStackTrace();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		finally{
			// The image is already in memory, so the files can go at once; deleteOnExit covers a
			// delete that returned false.
			tempCleanFile.delete();
			tempFile.delete();
			tempCleanFile.deleteOnExit();
			tempFile.deleteOnExit();
		}

	}

	public static JScrollPane createImageScrollPane(String filePath, File tempFile, File  tempCleanFile) throws IOException,
	FileNotFoundException, UnsupportedEncodingException,
	MalformedURLException {

		// The path is resolved like any getResourceAsStream lookup on MainFrame, so a leading "/"
		// makes it absolute on the classpath; a missing resource makes the read fail, and
		// renderHTML catches that.
		InputStream input = new BufferedInputStream(MainFrame.class.getResourceAsStream(filePath));

		StringBuilder htmlSB = new StringBuilder();
		while (true) {

			// Reads single bytes and casts each to a char, so only single-byte text survives
			// intact; reading ends at end of stream (-1) or at a zero byte.
			int c = input.read();
			if ( c <= 0 )
				break;
			htmlSB.append( (char) c );
		}
		input.close();

		String formattedValue="<style></style>"+htmlSB.toString();
		CleanerProperties props = new CleanerProperties();

		// set some properties to non-default values
		props.setTranslateSpecialEntities(true);
		props.setTransResCharsToNCR(true);
		props.setOmitComments(true);

		PrintWriter tempWriter= new PrintWriter(tempFile);
		tempWriter.print(formattedValue);
		tempWriter.flush();
		tempWriter.close();

		HtmlCleaner cleaner = new HtmlCleaner(new DefaultTagProvider(),props);
		// The cleaner parses the temporary file, not the string, so the text must be written and
		// closed before this call.
		TagNode cleanedHTML = cleaner.clean(tempFile);
		
		System.out.println(props.getTagInfoProvider());
		PrettyHtmlSerializer serializer = new PrettyHtmlSerializer(props);

		FileOutputStream outputHtml = new FileOutputStream(tempCleanFile);
		// The cleaned page is serialized with UTF-8 declared and written as UTF-8 bytes, so the
		// declared and actual encodings agree for the renderer.
		outputHtml.write(serializer.getAsString(cleanedHTML,"UTF-8").getBytes("UTF-8"));
		outputHtml.flush();
		outputHtml.close();
		// The cleaned file is rendered through its file: URL at a width of 1000 pixels, with the
		// height sized to the content.
		BufferedImage image = 	 Graphics2DRenderer.renderToImageAutoSize(tempCleanFile.toURI().toURL().toExternalForm(),1000);
		ImageIcon imageIcon = new ImageIcon(image);
		JLabel imageLabel = new JLabel(imageIcon);
		JScrollPane imagePane = new JScrollPane(imageLabel);					 

		return imagePane;
	}
}
