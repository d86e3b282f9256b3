/*
 * Starts a batch process that loads one XBRL taxonomy into shared static state and then handles
 * request files dropped into a directory. main checks the arguments, optionally sets HTTP proxy
 * properties, and shows a zero-size window whose focus events call DoProc. DoProc reads the
 * request file, calls InitMe on the first request, then hands the named XML file to a new
 * MainFrame. InitMe configures the resource locator and link processors, parses the taxonomy entry
 * point, and derives per-role item, tuple and hypercube maps (partly through populateCAR) that the
 * renderer and BusinessValidator read. Progress and failures are reported through the window
 * title.
 */
package in.gov.welrono.gui;

import com.tcs.xbrl.LinkBaseModel;
import com.tcs.xbrl.NonFractionNumericTypeHandler;
import com.tcs.xbrl.calculation.CalculationLinkSpecificProcessor;
import com.tcs.xbrl.calculation.SummationItemRoleHandler;
import com.tcs.xbrl.dimension.DefinitionLinkSpecificProcessor;
import com.tcs.xbrl.dimension.HasHyperCubeDetails;
import com.tcs.xbrl.dimension.HyperCube;
import com.tcs.xbrl.dimension.HyperCubeSet;
import org.apache.xerces.impl.xs.XSElementDecl;
import com.tcs.xbrl.org.apache.xerces.impl.xs.traversers.XSDElementTraverser;
import org.apache.xerces.jaxp.DocumentBuilderFactoryImpl;
import com.tcs.xbrl.presentation.LabelLinkSpecificProcessor;
import com.tcs.xbrl.presentation.PresentationLinkSpecificProcessor;
import com.tcs.xbrl.presentation.PresentationTreeNode;
import com.tcs.xbrl.presentation.render.PDFRenderer;
import com.tcs.xbrl.presentation.render.TreeViewRenderer;
import com.tcs.xbrl.reference.ReferenceLinkSpecificProcessor;
import com.tcs.xbrl.xml.ResourceLocator;

import in.gov.welrono.business.BusinessValidator;
import in.gov.welrono.business.TaxonomyDifferentiator;
import in.gov.welrono.business.TaxonomyDto;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Authenticator;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;

public class Starter {

	/**
	 * Report kind that InitMe picks from the taxonomy code; codes other than those tested there
	 * leave complianceOrCostAuditReport unchanged.
	 */
	public static  enum ComplianceOrCostAuditReport {
		COMPLIANCE_REPORT, COST_AUDIT_REPORT
	}
	
	public static  ComplianceOrCostAuditReport complianceOrCostAuditReport ;
	// Map of presentation role to item to hypercube - only valid in dims

	public static HashMap<String, HashMap<String, HashSet<HyperCube>>> presRoleToitemToHypercube = new HashMap<String, HashMap<String, HashSet<HyperCube>>>();
	/**
	 * Presentation role to hypercube to the names of items using it in that role, filled by
	 * populateCAR and shared with the renderer.
	 */
	public static HashMap<String, HashMap<HyperCube, HashSet<String>>> presRoleTohyperToitems = new HashMap<String, HashMap<HyperCube, HashSet<String>>>();
	/**
	 * Taken from the definition processor during InitMe, from one of two maps depending on the
	 * taxonomy code.
	 */
	public static HashMap<String, HashMap<String, HashMap<String, String>>> itemAxisDefaultMap = new HashMap<String, HashMap<String, HashMap<String, String>>>();
	/**
	 * Presentation role to the names of hypercube elements found in that role's link maps;
	 * duplicates are kept.
	 */
	public static HashMap<String, ArrayList<String>> presRolesHypercubes;
	public static LinkBaseModel model  = new LinkBaseModel();
	public static String selectedTaxonomy;
	public static ResourceLocator locator  = new ResourceLocator();
	public static TreeViewRenderer renderer = null;
	public static PDFRenderer pdfRenderer = null;
	
	private static PresentationLinkSpecificProcessor presentationProcessor;
	private static LabelLinkSpecificProcessor labelProcessor;
	public static CalculationLinkSpecificProcessor calculationProcessor;
	private static DefinitionLinkSpecificProcessor defProcessor;

	// Map of role to All Simple Items, recursive
	public static HashMap<String, HashSet<String>> roleSimpleItems;
	/**
	 * Head of the XBRL tuple substitution group, used to sort tuples from items.
	 */
	private static final QName tupleQName = new QName("http://www.xbrl.org/2003/instance", "tuple");
	/**
	 * Per presentation role, the non-abstract non-tuple element declarations, descendants
	 * included; roleTuple holds the tuples.
	 */
	public static HashMap<String, ArrayList<XSElementDecl>> roleItem = new HashMap<String, ArrayList<XSElementDecl>>();
	public static HashMap<String, ArrayList<XSElementDecl>> roleTuple = new HashMap<String, ArrayList<XSElementDecl>>();

	static LoadWindow loadWindow;

	/**
	 * Classpath resource read by InitMe; the CNI2012 code switches it to another file.
	 */
	private static String finalChildValidationNotCheckFile = "/in/gov/welrono/resources/ParentChildBypass.csv";
	private static TaxonomyDto taxonomyDto=null; 
	
	
	/**
	 * Parent name to the set of child names read from the bypass resource; never cleared, so each
	 * load adds to it.
	 */
	public static final HashMap<String,Set<String>> parentChildBypassMap = new HashMap<String,Set<String>>();
	/**
	 * True only after InitMe reaches its end; DoProc loads the taxonomy only while this is false.
	 */
	private static  boolean  FlagInit=false;
	private static String tPath = "";
	private static String fTitle =  "";
	private static String taxonomyCode =  "CNI2012";
	private static JFrame frmInit = null;
	/**
	 * Set while DoProc runs, so focus events don't start a second run.
	 */
	private static boolean FlagInProc=false;
	/**
	 * Status text shown in the window title.
	 */
	private static String CapTaxStatus = "";
	
	private static MainFrame frame = null;
	public static void main(String[] args) {

		// Exactly 3 or 7 arguments: the directory holding XIDF.txt, the window title, the taxonomy
		// code, and optionally proxy host, port, user and password. Any other count shows the
		// count in the dialog and exits with status 0.
		if (args.length != 3 && args.length != 7) {
			JOptionPane.showMessageDialog(null,args.length+ "Invalid No. of Arguments."
					, "Error",
					JOptionPane.ERROR_MESSAGE);
			System.exit(0);
		}
		// Only the directory and title are tested for being empty; the taxonomy code is not
		// checked here.
		if (args[0].equals("") || args[1].equals("")) {
			JOptionPane.showMessageDialog(null, "Invalid Arguments."
					, "Error",
					JOptionPane.ERROR_MESSAGE);
			System.exit(0);
		}
		FlagInit=false;
		tPath=args[0];
		fTitle = args[1];
		taxonomyCode =args[2];		
		if (args.length == 7) {
			// The proxy values go into system properties read by the platform HTTP handler, and
			// the default Authenticator is set to the shared credentials object.
			System.getProperties().put("http.proxyHost",args[3]);
			System.getProperties().put("http.proxyPort",args[4]);
			System.getProperties().put("http.proxyUser",args[5]);
			System.getProperties().put("http.proxyPassword",args[6]);
			Authenticator.setDefault(ProxyActionListener.PROXY_CREDENTIALS);
		}	
		FlagInProc=false;	
		CapTaxStatus="STARTED";
		
		
		frmInit = new JFrame(
				(args[1]  + "->" + CapTaxStatus)
				);
		// The window has zero size but is still made visible, because its focus events are what
		// start processing.
		frmInit.setSize(0, 0);
		frmInit.setResizable(false);
		frmInit.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frmInit.addFocusListener(
				new FocusListener() {
					@Override
	                 public void focusLost(FocusEvent e) {
	                 }
					@Override
	                 public void focusGained(FocusEvent e) {
						// Each focus gain while no run is in progress checks for a new request
						// file, so processing repeats as the window regains focus.
						if(FlagInProc == false){
							DoProc();
						}
						
	                 }
	             }
				);
		frmInit.setVisible(true);
		
		
	}

	/**
	 * Handles one request from tPath/XIDF.txt. The file must start with "XIDP=" followed by at
	 * least one character. The rest becomes the file name, so "XIDP=a.xml" gives "a.xml", and any
	 * trailing newline stays in the name. Any other content stays in the file and ends with ERROR2.
	 */
	private static void DoProc(){
		frmInit.setTitle(
				(fTitle + "->"  +  CapTaxStatus + ":" + "DOPROC" +":START")
				);
		FlagInProc=true;
		FileInputStream fis;
 		try {
			// If XIDF.txt can't be opened the title ends in ERROR1 and the flag is cleared, so the
			// next focus gain tries again.
			fis = new FileInputStream(tPath + "/" + "XIDF.txt");
		} catch (IOException e) {
	 		frmInit.setTitle(

	 				(fTitle + "->"  +  CapTaxStatus + ":" + "DOPROC" +":ERROR1")
				
	 				);
	 		FlagInProc=false;
			return;
		}
 		try {	
			StringBuffer content = new StringBuffer("");	
			int c;
			String fName="";
			// Bytes are read one at a time and cast to char, so each byte becomes one character
			// with no charset decoding.
			while ( (c = fis.read()) != -1) 
			{
				content.append((char) c);
			}
			fis.close();
			if(content.length() > 5 ){
				if(content.substring(0,5).equals("XIDP=")){
					fName  =content.substring(5,content.length());
				}
			}
			if(fName !=""){
				// The request file is deleted before processing, so a later focus gain does not
				// handle the same request twice.
				File fDel = new File(tPath + "/" + "XIDF.txt");
				fDel.delete();
				// The taxonomy is loaded only on the first request that names a file; later
				// requests reuse the loaded model.
				if(!FlagInit){
					frmInit.setTitle(

						 (fTitle + "->" + "DOPROC" +":INIT")
		 					
							);
					InitMe();
					// InitMe leaves FlagInit false when parsing throws a runtime exception, and
					// that case ends here with INIT:FAIL.
					if(!FlagInit){
						frmInit.setTitle(

								(fTitle + "->" + "DOPROC" +":INIT:FAIL")
								);						
						FlagInProc=false;
						return;
					}
					CapTaxStatus="WAITING";
				}
				frmInit.setTitle(

						 (fTitle   + "->" + "DOPROC" +":PROCESSING")
	 					
						);
				// Each request gets its own MainFrame, disposed after ProcessXML returns; all of
				// this runs on the thread that delivered the focus event.
				MainFrame frm = new MainFrame();
				frm.setTitle(fTitle + "->PROCESSING..." + fName);
				frm.ProcessXML(fName);
				frm.dispose();					
				frmInit.setTitle(

						(fTitle  + "->" + "DOPROC" +":DONE")
	 					
						);
				FlagInProc=false;	
			}else{
				// A request without a file name ends like one that can't be read.
				frmInit.setTitle(
						(fTitle + "->"  +  CapTaxStatus + ":" + "DOPROC" +":ERROR2")
						);
				FlagInProc=false;
			}
	 		
		} catch (IOException e) {
			frmInit.setTitle(

					(fTitle + "->"  +  CapTaxStatus + ":" + "DOPROC" +":ERROR2")
	 					
							);				
			FlagInProc=false;	
			return;
		}
	}
	/**
	 * Builds the shared taxonomy state in a fixed order: report kind and DTO, bypass map, locator,
	 * processors, entry-point parse, role maps, populateCAR, renderer and rerender. FlagInit
	 * becomes true only at the end, so the early return leaves it false.
	 */
	private static void InitMe(){
		try {
			
			new BeforeLoadWindow();
			selectedTaxonomy =taxonomyCode;
			if (selectedTaxonomy.equals("COM2012")) {
				complianceOrCostAuditReport = ComplianceOrCostAuditReport.COMPLIANCE_REPORT;
			} else if (selectedTaxonomy.equals("CAR2012") || selectedTaxonomy.equals("CAR2015")) {
				complianceOrCostAuditReport = ComplianceOrCostAuditReport.COST_AUDIT_REPORT;
			}
			// taxonomyDto is read only after these two calls have run for the selected code.
			TaxonomyDifferentiator.getIndustryTypeFromUser(selectedTaxonomy);
			TaxonomyDifferentiator.setDtoInValidator();
			taxonomyDto=BusinessValidator.getTaxonomyDto();
			// CNI2012, matched ignoring case, switches to its own bypass file, and the static path
			// keeps that value for any later call.
			if(selectedTaxonomy.equalsIgnoreCase("CNI2012")){
			 finalChildValidationNotCheckFile = "/in/gov/welrono/resources/ParentChildBypass_CNI2012.csv";
			}
			BufferedReader parentChildByPassReader = new BufferedReader(
			new InputStreamReader(Starter.class
			.getResourceAsStream(finalChildValidationNotCheckFile)));
			String bypassCEntry;
			// Each line must be parent,child with at least one comma; lines are grouped by parent,
			// so A,B and A,C give A mapped to {B, C}, and repeated pairs collapse in the set.
			while ((bypassCEntry = parentChildByPassReader.readLine()) != null) {
				String[] bypassCEntryArray = bypassCEntry.split("\\,");
				Set<String> childSet = parentChildBypassMap.get(bypassCEntryArray[0]);
				if (childSet == null) {
					childSet = new HashSet<String>();
					parentChildBypassMap.put(bypassCEntryArray[0], childSet);
				}
				childSet.add(bypassCEntryArray[1]);
			}
			parentChildByPassReader.close();
		}catch (IOException ioe) {
			ioe.printStackTrace();
		}
		
		frame = new MainFrame();
		
		model.setResourceResolver(locator);
		model.setProgressReader(loadWindow);
		
		try{
			// add URI Location
			Map <String, String> uriLocation= taxonomyDto.getUriMap();
			Map <String, String> urinamespace = taxonomyDto.getNamespaceUriMap();
			Map <String, String> keyForTaxonomyStringMap = taxonomyDto.getKeyForTaxonomyStringMap();
					
			// The DTO's three maps configure the locator: URI locations, namespace URIs and a
			// per-key value passed to setSHA512. An exception here is printed and loading
			// continues with whatever was already added.
			for (String keyValue:uriLocation.keySet()){
				locator.addURILocation(keyValue, uriLocation.get(keyValue));
			}
			for (String keyValue:urinamespace.keySet()){
				locator.addNamespaceURI(keyValue, urinamespace.get(keyValue));
			}					
			for (String keyValue:keyForTaxonomyStringMap.keySet()){
				locator.setSHA512(keyValue,keyForTaxonomyStringMap.get(keyValue));
			}
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
			
		calculationProcessor = new CalculationLinkSpecificProcessor();
		
		calculationProcessor.setCheckTransientCalculationLink(false);
		// The summation-item arc role gets its handler, and duplicate calculation arcs are set to
		// be reported as errors.
		calculationProcessor.setRoleHandler("http://www.xbrl.org/2003/arcrole/summation-item", new SummationItemRoleHandler());
		calculationProcessor.setErrorOnDuplicate(true);
		calculationProcessor.setCheckTransientCalculationLink(true);
		
		labelProcessor = new LabelLinkSpecificProcessor();
		presentationProcessor = new PresentationLinkSpecificProcessor();
		presentationProcessor.setLabelProcessor(labelProcessor);
		defProcessor = new DefinitionLinkSpecificProcessor();
		defProcessor.setLinkBaseModel(model);
		
		// Processors are keyed by linkbase arc element name, so each of the five arc kinds is
		// routed to its own processor during the parse; monetary items use the non-fraction
		// numeric handler.
		model.setTypeHandler("http://www.xbrl.org/2003/instance", "monetary", new NonFractionNumericTypeHandler());
		model.addLinkElementProcessor("http://www.xbrl.org/2003/linkbase", "calculationArc", calculationProcessor);
		model.addLinkElementProcessor("http://www.xbrl.org/2003/linkbase", "labelArc", labelProcessor);
		model.addLinkElementProcessor("http://www.xbrl.org/2003/linkbase", "presentationArc", presentationProcessor);
		model.addLinkElementProcessor("http://www.xbrl.org/2003/linkbase", "definitionArc", defProcessor);
		model.addLinkElementProcessor("http://www.xbrl.org/2003/linkbase", "referenceArc", new ReferenceLinkSpecificProcessor());
				
		model.setErrorReportType(LinkBaseModel.ErrorReportType.ERROR_LOG);

		DocumentBuilderFactory documentBuilderFactory=null;

		// instantiate the bundled implementation directly
		
		documentBuilderFactory = new DocumentBuilderFactoryImpl();
		documentBuilderFactory.setNamespaceAware(true);
		documentBuilderFactory.setXIncludeAware(true);
		try {
			
			documentBuilderFactory.newDocumentBuilder();
			
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		try {
			// Parses from the DTO entry point as a schema, passing two new empty sets. A runtime
			// exception sets INIT:ERROR and returns before FlagInit is set; checked exceptions are
			// printed and the derivation below still runs.
			model.parseTaxonomyEntryPoint(taxonomyDto.getEntryPoint(), new HashSet<String>(), new HashSet<String>(), LinkBaseModel.EntryDocType.XSD);
		} catch (MalformedURLException mle) {
			
		} catch(RuntimeException e) {
			frmInit.setTitle(

					(fTitle + "->" + "DOPROC" +":INIT:ERROR")
	 					
							);
			e.printStackTrace();
			return;
		} catch (Exception ioe) {			
			ioe.printStackTrace();
		}
			
			// The calculation processor receives the definition processor only once parsing is
			// done.
			calculationProcessor.setDefProcessor(defProcessor);
			
			itemAxisDefaultMap =defProcessor.itemAxisDefaultMember;	
			// The two cost audit codes and the compliance code use the definition processor's
			// separate default-member map instead of the general one.
			if(selectedTaxonomy.equals("CAR2012")
	        		|| selectedTaxonomy.equals("COM2012") || selectedTaxonomy.equals("CAR2015")){
	        	itemAxisDefaultMap = defProcessor.itemAxisDefaultMemberForCar;
	        }
			
			
			roleSimpleItems = new HashMap<String, HashSet<String>>();
			// For each presentation role, every node in the role's node map is resolved by unique
			// ID; find adds its descendants first, then the node itself is added unless abstract,
			// tuples to roleTuple and other items to roleItem. Because find runs before the
			// abstract test, children of abstract nodes are still collected.
			for(String role : presentationProcessor.getPtRoleNodes().keySet()){
						HashSet<String> simpleItems = new HashSet<String>();
						ArrayList<XSElementDecl> al = new ArrayList<XSElementDecl>();
						ArrayList<XSElementDecl> alt = new ArrayList<XSElementDecl>();
						roleTuple.put(role, alt);
						roleItem.put(role, al);
						HashMap<String,PresentationTreeNode> temp = presentationProcessor.getPtRoleNodes().get(role);
						
						for(Object uidDecl:temp.keySet()){
							XSElementDecl elemXS = model.getElemUIDDeclMap().get(uidDecl.toString());
							PresentationTreeNode tree = temp.get(uidDecl.toString());
							find(tree,al,alt);
							if(elemXS.getAbstract()){
								continue;
							}
							if(XSDElementTraverser.isInSubstitutionGroup(elemXS, tupleQName))
							{								
								alt.add(elemXS);
							}
							else
							{
								al.add(elemXS);
							}
							
						}	
			}
			
		      // An item counts as simple only when check finds it in no key of the definition
		      // processor's item-hypercube map, so dimensional items are left out; the set removes
		      // repeated names.
		      for(String role : roleItem.keySet()){
		    	  HashSet<String> HS = new HashSet<String>();
		    	  for(XSElementDecl eleXS : roleItem.get(role)){
		    		  boolean flag = check(eleXS);		    		
		    		  if(flag){
		    			  continue;
		    		  }
		    		  else{
		    			  HS.add(eleXS.fName);		    			          			  
		    		  }
		    	  }
		    	  roleSimpleItems.put(role, HS);
		        }
		      
		      // These named concepts are added to the listed roles after the filter above, whether
		      // or not check excluded them, and only when the role exists in the loaded taxonomy.
		      if(roleSimpleItems.containsKey("http://www.icmai.in/xbrl/2015-04-01/in-cost-aud/role/ProfitReconciliation")){
			         roleSimpleItems.get("http://www.icmai.in/xbrl/2015-04-01/in-cost-aud/role/ProfitReconciliation").add("AmountOfIncomesNotConsideredInCostAccounts");
			         roleSimpleItems.get("http://www.icmai.in/xbrl/2015-04-01/in-cost-aud/role/ProfitReconciliation").add("AmountOfExpensesnotConsideredInCostAccounts");
			      }
		      if(roleSimpleItems.containsKey("http://www.icwai.org/in/xbrl/2012-09-07/in-cost-aud/role/ProfitReconciliation")){
			         roleSimpleItems.get("http://www.icwai.org/in/xbrl/2012-09-07/in-cost-aud/role/ProfitReconciliation").add("AmountOfIncomesNotConsideredInCostAccounts");
			         roleSimpleItems.get("http://www.icwai.org/in/xbrl/2012-09-07/in-cost-aud/role/ProfitReconciliation").add("AmountOfExpensesnotConsideredInCostAccounts");
			      }
			      
			      
			      if(roleSimpleItems.containsKey("http://www.icwai.org/in/xbrl/2012-09-07/in-cost-com/role/ReconciliationStatement")){
				         roleSimpleItems.get("http://www.icwai.org/in/xbrl/2012-09-07/in-cost-com/role/ReconciliationStatement").add("AmountOfIncomesNotConsideredInCostAccounts");
				         roleSimpleItems.get("http://www.icwai.org/in/xbrl/2012-09-07/in-cost-com/role/ReconciliationStatement").add("AmountOfExpensesnotConsideredInCostAccounts");			      
			      }
			      if(roleSimpleItems.containsKey("http://www.icwai.org/in/xbrl/2012-09-07/in-cost-aud/role/DetailsOfProductOrActivityGroup")){
				         roleSimpleItems.get("http://www.icwai.org/in/xbrl/2012-09-07/in-cost-aud/role/DetailsOfProductOrActivityGroup").add("NetOperationalRevenueOfProductOrActivityGroup");
			      }
			      if(roleSimpleItems.containsKey("http://www.icwai.org/in/xbrl/2012-09-07/in-cost-com/role/QuantitativeInformation")){
				         roleSimpleItems.get("http://www.icwai.org/in/xbrl/2012-09-07/in-cost-com/role/QuantitativeInformation").add("NetOperationalRevenueOfProductOrActivityGroup");
			      }
			
			      
			      
				presRolesHypercubes = new HashMap<String, ArrayList<String>>();	        
		        HashMap<String, ArrayList<String>> m1 = new HashMap<String, ArrayList<String>>();
				// For each presentation role, every unique ID in its nested link map is resolved
				// to its schema element, and the name is kept when the substitutionGroup attribute
				// contains hypercubeItem, as xbrldt:hypercubeItem does.
				for (String role : presentationProcessor.getLinkToFromMaps().keySet())
				{
					ArrayList<String> al = new ArrayList<String>();
					for(Object o: presentationProcessor.getLinkToFromMaps().get(role).keySet())
					{
						HashMap<String,?> h2 = presentationProcessor.getLinkToFromMaps().get(role).get(o);
						for(Object o1:h2.keySet())
						{
							Element XSElem = model.getXSDElementForUniqueID(o1.toString());
							if(XSElem.getAttribute("substitutionGroup").contains("hypercubeItem")){
								
								al.add(XSElem.getAttribute("name"));
							}
						}
					}
					m1.put(role, al);
				}
				
				presRolesHypercubes = m1;				
				
			        // populateCAR needs the parsed processors, and the renderer created next is
			        // given the two maps it fills.
			        populateCAR();
			        
			          renderer = new TreeViewRenderer();
			        
			          renderer.selectedTaxonomy = selectedTaxonomy;
			          renderer.presRoleTohyperToitems = presRoleTohyperToitems;
			          renderer.presRoleToitemToHypercube = presRoleToitemToHypercube;
			              
				
				// rerender passes the new model to the renderer and BusinessValidator before
				// FlagInit marks the load complete.
				rerender();
				FlagInit=true;
			
	}




	/**
	 * Loads the taxonomy code through InitMe, as a batch request does, reporting the progress to
	 * the start screen. True when it is loaded.
	 */
	static boolean loadTaxonomy(String code, LoadWindow window) {
		taxonomyCode = code;
		loadWindow = window;
		InitMe();
		return FlagInit;
	}

	/**
	 * Fills presRoleTohyperToitems and presRoleToitemToHypercube for roles present both in the
	 * presentation link maps and in the definition processor's role hypercubes, using its own role
	 * item lists built as in InitMe. For item X in role R whose hypercube set for R holds H1 and
	 * H2, the first map gets R with H1 to {X} and H2 to {X}, and the second gets R with X to {H1,
	 * H2}.
	 */
	public static void populateCAR() {
		HashMap<String,ArrayList<XSElementDecl>> presRoleItems = new HashMap<String,ArrayList<XSElementDecl>>();
		for(String s : presentationProcessor.getPtRoleNodes().keySet()){
			HashSet<String> hs = new HashSet<String>();
			ArrayList<XSElementDecl> al = new ArrayList<XSElementDecl>();
			ArrayList<XSElementDecl> alt = new ArrayList<XSElementDecl>();
			presRoleItems.put(s, al);
			HashMap<String,PresentationTreeNode> temp = presentationProcessor.getPtRoleNodes().get(s);
			for(Object uidDecl:temp.keySet()){
				XSElementDecl elemXS = model.getElemUIDDeclMap().get(uidDecl);
				PresentationTreeNode tree = temp.get(uidDecl);
				find(tree,al,alt);	
				if(elemXS.getAbstract()){
					continue;
				}
				if(XSDElementTraverser.isInSubstitutionGroup(elemXS, tupleQName))
				{								
					alt.add(elemXS);
				}
				else
				{
					al.add(elemXS);
				}
				
			}
		}			
			HashMap<String,ArrayList<String>> filterPresRoleHyperCubes = new HashMap<String,ArrayList<String>>();
			for(String role : presentationProcessor.getLinkToFromMaps().keySet()){
				if(defProcessor.getHyperCubesForRoles().containsKey(role)){
					ArrayList<String> hypers = defProcessor.getHyperCubesForRoles().get(role);
					filterPresRoleHyperCubes.put(role, hypers);
				}
			}
		for(Object role : filterPresRoleHyperCubes.keySet()){
			HashMap<HyperCube,HashSet<String>> hyperToItems = new HashMap<HyperCube,HashSet<String>>();
			// Each qualifying role starts with an empty hypercube map, replacing any left by an
			// earlier call.
			presRoleTohyperToitems.put(role.toString(), hyperToItems);
		}
		
		
		for(Object role : filterPresRoleHyperCubes.keySet()){
			if(presRoleItems.containsKey(role)){
				ArrayList<XSElementDecl> ele = presRoleItems.get(role);
					for(XSElementDecl e : ele){
						if(defProcessor.XsitemHyperCubeMap.containsKey(e.fName)){
							HashMap<String, HyperCubeSet> hcube = defProcessor.XsitemHyperCubeMap.get(e.fName);
								// Scanning the keys and testing equality picks only the hypercube
								// set recorded for this role.
								for(Object key : hcube.keySet()){
										if(role.equals(key)){
											HyperCubeSet h = hcube.get(role);
											for(HasHyperCubeDetails s : h.getAllHyperCubes()){
												HyperCube h1 = s.getHyperCube();
													if(presRoleTohyperToitems.get(role).containsKey((h1))){
														presRoleTohyperToitems.get(role).get(h1).add(e.fName);
													}
													else{
														HashSet<String> ss = new HashSet<String>();
														ss.add(e.fName);														
														presRoleTohyperToitems.get(role).put(h1,ss);
													}
												
											}
										}
									}
							}
						}

					}
			}		
		
		for(Object role : presRoleItems.keySet()){
			if(filterPresRoleHyperCubes.containsKey(role)){
				HashMap<String, HashSet<HyperCube>> item_Hypercube = new HashMap<String, HashSet<HyperCube>>();
					for(XSElementDecl e : presRoleItems.get(role)){
						// Items with no hypercube in this role still get an entry, holding an
						// empty set.
						HashSet<HyperCube> al1 = new HashSet<HyperCube>();
						 if(defProcessor.XsitemHyperCubeMap.containsKey(e.fName)){
							 HashMap<String, HyperCubeSet> hcube = defProcessor.XsitemHyperCubeMap.get(e.fName);
							 for(Object key : hcube.keySet()){
									 if(role.equals(key)){
										 HyperCubeSet h1 = hcube.get(role);
										 for(HasHyperCubeDetails h: h1.getAllHyperCubes()){
											 al1.add(h.getHyperCube());
										 }										 
								 }
							 }
						 }
						 item_Hypercube.put(e.fName,al1);
						
					}
					
					
					presRoleToitemToHypercube.put(role.toString(), item_Hypercube);
				}				
			}

}
	

		/**
		 * Hands the current processors, model and hypercube list to the renderer and
		 * BusinessValidator; renderer is dereferenced, so this needs InitMe to have created it.
		 * When the renderer already has a value table, it is reset and the table structure and
		 * layout refreshed to match the new model.
		 */
		public static void rerender()
		{
		renderer.setPresentationLinkSpecificProcessor(presentationProcessor);
		renderer.setLinkBaseModel(model);
		renderer.setDefinitionLinkProcessor(defProcessor);
		renderer.presRolesHypercubes = presRolesHypercubes;
		if(renderer.getValueTableModel()!=null){
		renderer.reset();
		renderer.getValueTableModel().fireTableStructureChanged();
		renderer.getValueTable().invalidate();
		renderer.getValueTable().doLayout();
		renderer.getValueTable().updateUI();
		}


		BusinessValidator.setLinkBaseModel(model);
		BusinessValidator.setPresentationLinkSpecificProcessor(presentationProcessor);
		
		}
	
	
	/**
	 * Depth-first walk adding every non-abstract descendant of tree, but not tree itself, to alt
	 * when it is in the tuple substitution group and to al otherwise. Children are added after
	 * their own descendants: for A with child B with child C, find(A) adds C then B. Abstract
	 * nodes are skipped but their subtrees are still walked.
	 */
	public static void find(PresentationTreeNode tree,ArrayList<XSElementDecl> al,ArrayList<XSElementDecl> alt){
		for(PresentationTreeNode treeChild : tree.getChildren()){
			XSElementDecl elemXS = model.getElemUIDDeclMap().get(treeChild.getUniqueID());
			find(treeChild,al,alt);
			if(elemXS.getAbstract()){
				continue;
			}
		if(XSDElementTraverser.isInSubstitutionGroup(elemXS, tupleQName))
		{								
			alt.add(elemXS);
		}
		else
		{
			al.add(elemXS);
		}			
}
	}


 /**
  * True when eleXS equals the declaration of any unique ID keyed in the definition processor's
  * item-hypercube map; every key is resolved and compared on each call, so the cost grows with
  * that map.
  */
 public static boolean check(XSElementDecl eleXS){
	


	boolean flag = false;
	for(String itHyp : defProcessor.getItemHyperCubeMap().keySet()){
		XSElementDecl XS = model.getElemUIDDeclMap().get(itHyp);
		if(eleXS.equals(XS)){
			flag = true;
			break;
		}
	}
	return flag;
 } 		          

public static PresentationLinkSpecificProcessor getPresentationProcessor() {
	return presentationProcessor;
}

/**
 * @param presentationProcessor the presentationProcessor to set
 */
public static void setPresentationProcessor(
		PresentationLinkSpecificProcessor presentationProcessor) {
	// rerender and populateCAR read this field, so a processor set here takes effect on their next
	// call.
	Starter.presentationProcessor = presentationProcessor;
}
/**
 * @return  the defProcessor
 */
public static DefinitionLinkSpecificProcessor getDefProcessor() {
	return defProcessor;
}

/**
 * @param defProcessor the defProcessor to set
 */
public static void setDefProcessor(DefinitionLinkSpecificProcessor defProcessor) {
	Starter.defProcessor = defProcessor;
}

/**
 * @return  the frame
 */
public static MainFrame getFrame() {
	return frame;
}

/**
 * @param frame the frame to set
 */
public static void setFrame(MainFrame frame) {
	Starter.frame = frame;
}
public static LabelLinkSpecificProcessor getLabelProcessor() {
	return labelProcessor;
}
/**
 * @param labelProcessor the labelProcessor to set
 */
public static void setLabelProcessor(LabelLinkSpecificProcessor labelProcessor) {
	Starter.labelProcessor = labelProcessor;
	}

}
