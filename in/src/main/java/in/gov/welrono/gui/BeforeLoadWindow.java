/*
 * Builds the list of available taxonomies from the bundled resource texo.xml and stores the parsed
 * document in TaxonomyDifferentiator.document. For each taxonomy element it takes the folder path
 * in the Folderkey attribute of its first foldername child and checks that it is an existing
 * directory. An available id goes into TaxonomyAvailable; an unavailable id goes into
 * TaxonomyDifferentiator.unavailableTaxonomy, with its folder in folderNames. Any exception is
 * printed and ends the loop, so the collections keep only the entries read before the failure.
 */
package in.gov.welrono.gui;

import in.gov.welrono.business.TaxonomyDifferentiator;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BeforeLoadWindow {


	static Boolean isSelected = false;
	static String selectedItem;
	ArrayList<String> TaxonomyAvailable = new ArrayList<String>();
	/**
	 * Maps each taxonomy id, taken from the "atrribute" attribute, to its nameToshow text whether
	 * or not the taxonomy is available; a repeated id keeps the last display name.
	 */
	HashMap<String, String> toshowAndId = new HashMap<String, String>();
	public BeforeLoadWindow(){

	
		
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document doc = null;
				InputStream resourceStream = getClass().getResourceAsStream("/in/gov/welrono/gui/texo.xml");
	       		doc = builder.parse(resourceStream);
				TaxonomyDifferentiator.document=doc;
				NodeList taxonomies = doc.getElementsByTagName("taxonomy");
				System.out.println("No Of Taxonomy "+taxonomies.getLength());
				for(int i = 0 ; i<taxonomies.getLength(); i++){
					String message= ((Element)taxonomies.item(i)).getAttribute("atrribute");
					
					// Only the first nameToshow child is read; if there is none, item(0) is null
					// and the exception stops the loop through the catch below.
					String messageToShow = ((Element)taxonomies.item(i)).getElementsByTagName("nameToshow").item(0).getTextContent();
				
					Element currentElement2 = (Element)(((Element)taxonomies.item(i)).getElementsByTagName("foldername").item(0));
					String msg = currentElement2.getAttribute("Folderkey");
					System.out.println(msg);
				
					if(checkTaxonomyAvailabilty(msg)){
						TaxonomyAvailable.add(message);
						toshowAndId.put(message, messageToShow);
					}else{
						TaxonomyDifferentiator.unavailableTaxonomy.add(message);
						TaxonomyDifferentiator.folderNames.put(message ,msg);
						toshowAndId.put(message, messageToShow);
					}
				}
				
			}catch (Exception e){
				e.printStackTrace();		
			}
		
		} 
	
	
	/**
	 * A relative name resolves against the working directory. The result is true only for an
	 * existing directory and false for a plain file, a missing path, or a failing
	 * getCanonicalPath.
	 */
	public static boolean checkTaxonomyAvailabilty(String name){
	    File folder = new File(name+"");
	   
	    try{
	    if (folder.isDirectory()) {
	      System.out.println("exists"+folder.getCanonicalPath());
	      return true;
	    }else
	      System.out.println("doesnot exists");
	    	return false;
	    }catch(Exception e){
	    	
	    }
	    return false;
	 }
}
