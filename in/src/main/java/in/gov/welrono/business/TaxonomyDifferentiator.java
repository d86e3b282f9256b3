/*
 * Builds the TaxonomyDto for the industry type chosen by the user and passes it to
 * BusinessValidator. getIndustryTypeFromUser stores the type in a static field, and document must
 * hold the parsed configuration before setDtoInValidator runs. That method finds the taxonomy
 * element whose atrribute attribute equals the type, reads its urimap, setEntryPoint,
 * namespaceUriMap and keyForTaxonomyFileMap children, and turns their file paths into canonical
 * file URIs.
 */
package in.gov.welrono.business;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TaxonomyDifferentiator 
{
	



		/**
		 * Written by getIndustryTypeFromUser and read by setDtoInValidator.
		 */
		private static String typeOfIndustry=null;
		public static ArrayList<String>  unavailableTaxonomy=new ArrayList<String>();
		public static ArrayList<String> availableTaxonomy=new ArrayList<String>();
		public static Document document=null;
	    public static HashMap<String, String>  folderNames = new HashMap<String, String>();
		
		public  static  String getIndustryTypeFromUser(String typeofIndustry)
		{
			typeOfIndustry=typeofIndustry;
			System.out.println("Selected taxonomy------>"+typeOfIndustry);
			return typeOfIndustry;
		}
		
		
		/**
		 * Any exception, such as no taxonomy element matching or a null industry type, is printed
		 * and swallowed. The DTO still reaches BusinessValidator, and because the maps are
		 * attached only at the end of the try, it then carries none of them.
		 */
		public  static   void  setDtoInValidator()
		{
			Element taxonomyToLoad=null;
			TaxonomyDto taxonomyDto=new TaxonomyDto();
			taxonomyDto.setIndustryType(typeOfIndustry);
			Map<String, String> uriMap = new HashMap<String, String>();
			Map<String, String> namespaceUriMap= new HashMap<String, String>();
			Map<String, String> keyForTaxonomyFileMap= new HashMap<String, String>();
			try
			{
				
				NodeList taxonomyList=document.getElementsByTagName("taxonomy");
				System.out.println("No Of Taxonomy "+taxonomyList.getLength());
				// The first match wins; later taxonomy elements with the same attribute value are
				// ignored.
				for(int i=0;i<taxonomyList.getLength();i++)
				{
					String currentTaxo=((Element)taxonomyList.item(i)).getAttribute("atrribute");
					if(typeOfIndustry.equals(currentTaxo))
					{
						taxonomyToLoad=(Element)taxonomyList.item(i);
						break;
					}
					
				}
				
				NodeList lineList = taxonomyToLoad.getElementsByTagName("urimap");
			     NodeList entryPointList = taxonomyToLoad.getElementsByTagName("setEntryPoint");
			     NodeList namespace = taxonomyToLoad.getElementsByTagName("namespaceUriMap");
			     NodeList keyForFileMap = taxonomyToLoad.getElementsByTagName("keyForTaxonomyFileMap");
			     
			     
			     
			     if(keyForFileMap.getLength() !=0)
			     {
			    	 for(int i=0;i<keyForFileMap.getLength();i++)
			         {
			        	 Element ee = (Element)keyForFileMap.item(i);
			 	        System.out.println(ee.getAttribute("key") + "  +  "  + ee.getTextContent());
			 	        // Here the file path is the key and the text the value, the reverse of
			 	        // urimap; a relative path resolves against the working directory, so
			 	        // "a.xsd" becomes a file URI under that directory.
			 	        keyForTaxonomyFileMap.put(new File(ee.getAttribute("key")).getCanonicalFile().toURI().toString(), ee.getTextContent());
			         }
			     }
				
			
			
			     
			     if(lineList.getLength() !=0)
			     {
			    	 for(int i=0;i<lineList.getLength();i++)
			         {
			        	 Element ee = (Element)lineList.item(i);
			 	        System.out.println(ee.getAttribute("key") + "  +  "  + ee.getTextContent());
			 	        uriMap.put(ee.getAttribute("key"), new File(ee.getTextContent()).getCanonicalFile().toURI().toString());
			         }
			     }
			     
			     if (entryPointList.getLength() != 0)
			     {
			    	 for(int i=0;i<entryPointList.getLength();i++)
			         {
			        	 // With several setEntryPoint elements each call overwrites the previous
			        	 // one, so the last is used.
			        	 Element ee = (Element)entryPointList.item(i);
			        	 String path=ee.getTextContent();
			        	 taxonomyDto.setEntryPoint(new File(path).getCanonicalFile().toURI().toURL());
			         }
			     }
			     
			     if(namespace.getLength() !=0)
			     {
			    	 for(int i=0;i<namespace.getLength();i++)
			         {
			        	 Element ee = (Element)namespace.item(i);
			 	        System.out.println(ee.getAttribute("key") + "  +  "  + ee.getTextContent());
			 	        namespaceUriMap.put(ee.getAttribute("key"), new File(ee.getTextContent()).getCanonicalFile().toURI().toString());
			         }
			     }
			     taxonomyDto.setKeyForTaxonomyStringMap(keyForTaxonomyFileMap);
			     taxonomyDto.setUriMap(uriMap);
			     taxonomyDto.setNamespaceUriMap(namespaceUriMap);
			}
			catch (Exception eee)
			{
				System.out.println("in Exception getIndustryTypeFromUser");
				eee.printStackTrace();
			}
		BusinessValidator.setTaxonomyDto(taxonomyDto);
		}
	    
	   
		

}
