/*
 * Turns a BaseBusinessObject into a Base64 string for a web service. It picks two classpath
 * name-list files by the selected taxonomy and builds a BaseBusinessObjectForPrescrutinyDto
 * holding only the items, context items and tuples named in them. It stamps that DTO with a hash
 * of the instance file and fixed form data, then Java-serializes it; getSerializedObject reverses
 * that step. The static fields itemFile, tupleFile, typeOfTaxonomy and baseObjForPre are shared by
 * the methods and across calls, so prepareDataFiles must run before getBaseBusinessForPrescrutiny,
 * which creates baseObjForPre before the populate methods write into it, the order
 * getDtoForWebService keeps.
 */
package in.gov.welrono.business;

import com.dca21.backoffice.business.eformmessages.dto.CompanyDetailsDDto;
import com.lowagie.text.pdf.codec.Base64;
import com.tcs.xbrl.dimension.ContextModel;
import com.tcs.xbrl.xml.ResourceLocator;

import in.gov.welrono.gui.Starter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Prescrutiny
{
	public static String toolVersion = "52";
	static String tupleFile;

	static String itemFile;
	static String typeOfTaxonomy;
	/**
	 * Replaced on each getBaseBusinessForPrescrutiny call; the populate methods write into
	 * whichever object it holds at that moment.
	 */
	static BaseBusinessObjectForPrescrutinyDto baseObjForPre = null;

	/**
	 * Copies into the DTO each source item list whose name appears in the item file; names absent
	 * from the source are skipped, and the lists are shared, not copied. Returns true in both
	 * branches.
	 */
	public static boolean populateItems(BaseBusinessObject baseObj)
	{
		ArrayList<String> itemList=getTokensFromTextFile(itemFile);
		Map<String, ArrayList<XBRLItemModel>> items=baseObjForPre.getItems();
		if (itemList!=null)
		{
			for (String item : itemList)
			{
				ArrayList<XBRLItemModel> extractedItems=baseObj.getItems().get(item);
				if (extractedItems!=null)
				{
					items.put(item, extractedItems);
				}
			}
			return true;
		}
		return true;
	}

	/**
	 * Takes the entity identifier of the first context the contexts map yields, which for a
	 * HashMap depends on its iteration order, and stores it as the CIN in a new company-details
	 * object on the DTO; with no contexts nothing is set.
	 */
	private static void putCin(BaseBusinessObjectForPrescrutinyDto objBaseBusinessObjectForPrescrutinyDto)
	{
		String strCIN =null;
		Iterator<ContextModel> iterator = objBaseBusinessObjectForPrescrutinyDto.getContexts().values().iterator();
		// only the first context's entity identifier is used
		if (iterator.hasNext())
		{
			ContextModel context = iterator.next();
			strCIN=context.getEntity().getIdentifier();
			System.out.println("1. cin"+strCIN);
		}

		if (strCIN!=null)
		{
			CompanyDetailsDDto objCompanyDtlsInfo= new CompanyDetailsDDto();
			objCompanyDtlsInfo.setCIN(strCIN);
			objBaseBusinessObjectForPrescrutinyDto.setObjCompanyDtlsInfo(objCompanyDtlsInfo);
		}
	}

	/**
	 * Returns null for a null input or when serialization fails, otherwise the Base64 text of the
	 * filtered DTO; prepareDataFiles runs first so the populate steps read the list files of the
	 * current taxonomy.
	 */
	public static String getDtoForWebService(BaseBusinessObject objBaseBusinessObject)
	{
		
		prepareDataFiles();
		String strObj =null;
		if (objBaseBusinessObject!=null)
		{
			BaseBusinessObjectForPrescrutinyDto objBaseBusinessObjectForPrescrutinyDto =getBaseBusinessForPrescrutiny(objBaseBusinessObject);
			strObj = serialiseObject(objBaseBusinessObjectForPrescrutinyDto);
			if (strObj!=null)
			{
				System.out.println("Serialised Object");
			}
		}
		return strObj;
	}

	/**
	 * Compares Starter.selectedTaxonomy after trimming and ignoring case, so " cni2012" selects
	 * the CNI2012 files; CAR2012, COM2012 and the 28March2012 name share the CAR files. If nothing
	 * matches, the paths keep their values from an earlier call, or stay null.
	 */
	private static void prepareDataFiles()
	{
		typeOfTaxonomy = Starter.selectedTaxonomy;
		if(typeOfTaxonomy.trim().equalsIgnoreCase("CNI2011"))
		{
			tupleFile="/in/gov/welrono/resources/tuplesForPrescrutiny.txt";
			itemFile="/in/gov/welrono/resources/itemsForPrescrutiny.txt";
		}
		if(typeOfTaxonomy.trim().equalsIgnoreCase("taxonomy-28March2012(CostAuditReport)"))
		{
			tupleFile="/in/gov/welrono/resources/tuplesForPrescrutinyCAR.txt";
			itemFile="/in/gov/welrono/resources/itemsForPrescrutinyCAR.txt";
		}
		if(typeOfTaxonomy.trim().equalsIgnoreCase("CNI2012"))
		{
			tupleFile="/in/gov/welrono/resources/tuplesForPrescrutinyCNI2012.txt";
			itemFile="/in/gov/welrono/resources/itemsForPrescrutinyCNI2012.txt";
		}
		if(typeOfTaxonomy.trim().equalsIgnoreCase("CAR2012") || Starter.selectedTaxonomy.trim().equalsIgnoreCase("COM2012"))
		{
			tupleFile="/in/gov/welrono/resources/tuplesForPrescrutinyCAR.txt";
			itemFile="/in/gov/welrono/resources/itemsForPrescrutinyCAR.txt";
		}
		if(typeOfTaxonomy.trim().equalsIgnoreCase("CAR2015"))
		{
			tupleFile="/in/gov/welrono/resources/tuplesForPrescrutinyCAR2015.txt";
			itemFile="/in/gov/welrono/resources/itemsForPrescrutinyCAR2015.txt";
		}
	}

	/**
	 * Java-serializes the object and Base64-encodes the bytes; any IOException, such as a
	 * non-serializable object in the graph, is printed and null is returned.
	 */
	public static String serialiseObject(Object obj)
	{
		String strObj=null;
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		try
		{
			ObjectOutputStream oos = new ObjectOutputStream(byteStream);
			oos.writeObject(obj);
			// Flushing before toByteArray pushes data still buffered in the object stream into the
			// byte array.
			oos.flush();
			strObj = Base64.encodeBytes(byteStream.toByteArray());
			return strObj;
		}

		catch (IOException e)
		{
			e.printStackTrace();   
		}
		return strObj;

	}





	/**
	 * Decodes the Base64 text and reads one Java object back; any exception, such as a malformed
	 * string or a class not on the classpath, is printed and null is returned.
	 */
	public static Object getSerializedObject(String strObj){
		Object obj=null;
		try {
			ByteArrayInputStream byteInput = new ByteArrayInputStream(Base64.decode(strObj));
			ObjectInputStream objectIn = new ObjectInputStream(byteInput);
			obj=objectIn.readObject();
		}

		catch(Exception e) {
			e.printStackTrace();    
		}   
		return obj;
	}


	/**
	 * Fills a new DTO in a fixed order: item types are set on the source's item objects, which the
	 * DTO then shares, then items, context items and tuples are filtered in, then the metadata is
	 * added. A failure to hash the instance file is rethrown as IllegalStateException, so no DTO
	 * is returned then.
	 */
	public static BaseBusinessObjectForPrescrutinyDto getBaseBusinessForPrescrutiny(BaseBusinessObject baseObj)
	{
		System.out.println("BaseBusinessObjectForPrescrutiny");
		baseObjForPre = new BaseBusinessObjectForPrescrutinyDto();
		getTupleItemType(baseObj);
		getIndependentItemType(baseObj);
		populateItems(baseObj);
		populateContextItems(baseObj);
		populateTuples(baseObj);

		// The section takes the taxonomy name chosen by prepareDataFiles; the contexts map is
		// shared with the source, not copied.
		baseObjForPre.setStrSection(typeOfTaxonomy);
		baseObjForPre.setContexts(baseObj.getContexts());
		baseObjForPre.setContentOfReport(baseObj.getContentOfReport());
		baseObjForPre.setLastErrorInfo(baseObj.getLastErrorInfo());
		baseObjForPre.setApplicableMap(BaseBusinessObject.getApplicableMap());
		String hashCode=null;
		try {
			hashCode=ResourceLocator.calculateSHA512(baseObj.getInstanceURL());
		} catch (IOException e) {
			e.printStackTrace();
			throw new IllegalStateException(e.getMessage(), e);
		}
		baseObjForPre.setHashCode(hashCode);
		baseObjForPre.setStrFormID("XBRLTool");
		// Sets the inherited form id as well as this DTO's own strFormID, to the same value.
		baseObjForPre.setStrFormId("XBRLTool");
		baseObjForPre.setStrFormVersion(toolVersion);
		baseObjForPre.setStrDupFlag("NO");		
		putCin(baseObjForPre);
		return baseObjForPre;
	}

	/**
	 * Same filtering as populateItems, applied to tuples with the tuple file.
	 */
	public static boolean populateTuples(BaseBusinessObject baseObj)
	{
		System.out.println("populateTuples");

		ArrayList<String> strTupleList=getTokensFromTextFile(tupleFile);
		if (strTupleList!=null)
		{
			for (String strtuple : strTupleList)
			{
				ArrayList<XBRLTupleModel> tupleList=baseObj.getTuples().get(strtuple);
				if(tupleList!=null)
					baseObjForPre.getTuples().put(strtuple,tupleList);
			}
			return true;
		}
		return true;
	}

	public static boolean populateContextItems(BaseBusinessObject baseObj)
	{
		System.out.println("populateContextItems");
		ArrayList<String> strItemList=getTokensFromTextFile(itemFile);
		for (ContextModel context : baseObj.getContextItems().keySet())
		{
			// Shallow clones give the DTO its own maps to filter, so the removals below leave the
			// source maps intact, while the item objects stay shared.
			baseObjForPre.getContextItems().put(context, (HashMap<String, XBRLItemModel>) baseObj.getContextItems().get(context).clone());
		}
		for (HashMap<String, XBRLItemModel> itemMap : baseObjForPre.getContextItems().values())
		{
			// Iterating a second copy lets entries be removed from itemMap without a
			// ConcurrentModificationException. Example: a map holding A and B with item list [A]
			// keeps A and removes B.
			HashMap<String, XBRLItemModel> copyItemMap=(HashMap<String, XBRLItemModel>) itemMap.clone();
			for (XBRLItemModel itemObj : copyItemMap.values())
			{
				boolean flag=false;
				for (String itemName : strItemList)
				{
					if (itemObj!=null && itemObj.getElement().getLocalName().equals(itemName))
					{
						flag=true;
					}
				}
				if (flag==false)
				{
					itemMap.remove(itemObj.getElement().getLocalName());
				}
			}
		}
		return true;
	}

	/**
	 * Reads a classpath resource resolved through BusinessValidator's class, so a path starting
	 * with / is taken from the classpath root. Lines are trimmed before use, so "  Revenue "
	 * yields "Revenue". A read error ends the loop and returns the tokens read so far.
	 */
	private static ArrayList<String> getTokensFromTextFile(String file)
	{
		ArrayList<String> tokens = new ArrayList<String>();

		InputStream customValidationInput=BusinessValidator.class.getResourceAsStream(file);
		BufferedReader reader = new BufferedReader(new InputStreamReader(customValidationInput));

		String line = null;

		for (;;)
		{
			try
			{
				line = reader.readLine();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				break;
			}

			if (line == null)
			{
				break;
			}
			// skip comment and blank lines
			if (line.trim().startsWith("#") ||line.trim().length()<=0)
			{
				continue;
			}

			tokens.add(line.trim());
		}
		try
		{
			reader.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return tokens;
	}

	/**
	 * Sets the item type of each sub-item in each tuple to the name of its declaration's type
	 * definition, skipping items with no declaration or no type name.
	 */
	private static void getIndependentItemType(BaseBusinessObject baseObj)
	{
		System.out.println("in getItemType");
		if (baseObj!=null && baseObj.getTuples()!=null)
		{
			for (ArrayList<XBRLTupleModel> tupleList : baseObj.getTuples().values())
			{
				if(tupleList!=null && tupleList.size()>0)
				{
					for (XBRLTupleModel tuple : tupleList)
					{
						for (ArrayList<XBRLItemModel> itemList : tuple.getSubItems().values())
						{
							if (itemList!=null)
							{
								for (XBRLItemModel item : itemList)
								{
									if (item.getDeclaration()!=null  && item.getDeclaration().getTypeDefinition().getName()!=null )
									{
										item.setItemType(item.getDeclaration().getTypeDefinition().getName());
									}
								}
							}
						}
					}
				}
			}
			return;
		}
	}

	/**
	 * Does the same for the source's top-level items.
	 */
	private static void getTupleItemType(BaseBusinessObject baseObj)
	{
		if (baseObj!=null)
		{
			for (ArrayList<XBRLItemModel> itemList : baseObj.getItems().values())
			{
				if (itemList!=null)
				{
					for (XBRLItemModel item : itemList)
					{
						if (item.getDeclaration()!=null  && item.getDeclaration().getTypeDefinition().getName()!=null )
						{
							item.setItemType(item.getDeclaration().getTypeDefinition().getName());
						}
					}
				}
			}
			return;
		}
	}
	/**
	 * Writes the string to a fixed file path, replacing its contents; errors are printed to
	 * standard error and not thrown.
	 */
	public static void writeToFile(String str)
	{
		try{
			// Create file 
			FileWriter fstream = new FileWriter("c:/preout.txt");
			BufferedWriter out = new BufferedWriter(fstream);
			out.write(str);
			//Close the output stream
			out.close();
		}catch (Exception e){
			System.err.println("Error: " + e.getMessage());
		}

	}
}
