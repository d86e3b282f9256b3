/*
 * Runs one XBRL instance document through a fixed pipeline. ProcessXML opens the document through
 * the shared Starter model and renderer, then numbers the model's errors into a report. It calls
 * the prescrutiny service only when that report holds no errors, then generates the PDF and clears
 * the shared state. FlagStep carries progress between these steps, and each outcome is appended as
 * one line to a LOG file named after the input, with details in sibling TXT files. The two menu
 * items rerun validation or PDF generation alone on the document already set.
 */
package in.gov.welrono.gui;

import com.dca21.mydca.business.eforms.dto.PresErrDDto;
import com.dca21.mydca.business.eforms.dto.XBRLToolPresDDto;
import com.dca21.mydca.userinterface.eforms.prefill.PrescrutinyServiceService;
import com.tcs.xbrl.ValidationException;
import com.tcs.xbrl.calculation.CalculationErrorMessage;
import com.tcs.xbrl.dimension.ContextModel;
import com.tcs.xbrl.light.MessagePrinter;
import com.tcs.xbrl.light.XBRLProcessorForPDF;

import in.gov.welrono.business.BaseBusinessObject;
import in.gov.welrono.business.BusinessValidationMethod;
import in.gov.welrono.business.BusinessValidator;
import in.gov.welrono.business.Prescrutiny;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.xml.namespace.QName;
import javax.xml.ws.handler.Handler;
import javax.xml.ws.handler.HandlerResolver;
import javax.xml.ws.handler.PortInfo;

/**
 * Hidden frame that opens an XBRL instance document, validates it, runs the
 * prescrutiny web service, generates a PDF and logs each step to files next
 * to the instance document.
 */
public class MainFrame extends JFrame {

	private static final long serialVersionUID = 1L;
	/**
	 * The loaded instance document; null means none is loaded, and runMenuStep then refuses to
	 * run.
	 */
	private File inputPath;
	/**
	 * Lines already written to the current report, used to drop repeated lines; consolidateErrors
	 * and showPrescrutinyMessage each replace it with a new list.
	 */
	ArrayList<Object> errorList = new ArrayList<Object>();
	String errorStr = null;
	/**
	 * Input path without its last four characters, e.g. "C:\data\bs.xml" gives "C:\data\bs", so
	 * the log is "C:\data\bs.LOG". A path shorter than four characters throws
	 * StringIndexOutOfBoundsException.
	 */
	private String SrcFileName = "";
	/**
	 * 0 means not opened, 1 opened (set by OpenDocument), 2 validated with at most warnings (set
	 * by showValidationMessage).
	 */
	private int FlagStep = 0;

	/**
	 * OpenDocument reads this after rendering; when false the open is logged as an error and
	 * FlagStep stays 0.
	 */
	public boolean correctTaxonomySelected = true;
	private JMenuItem validationMenuItem;
	private JMenuItem pdfItem;

	public File getInstanceDocument() {
		return inputPath;
	}

	/**
	 * Progress goes only to standard output, as a percentage.
	 */
	public void updateProgress(int progress) {
		System.out.println("MCA21 XBRL Validation Tool - Loading Instance Document [" + progress + "% Completed...]");
	}

	public void setInstanceDocument(File input) {
		inputPath = input;
		// Same four-character trim as ProcessXML, so the input must carry a four-character
		// extension such as ".xml".
		SrcFileName = input.getPath().substring(0, input.getPath().length() - 4);
	}

	/**
	 * Runs the validation step on the instance document and writes its result next to it.
	 */
	public JMenuItem getValidationMenuItem() {
		if (validationMenuItem == null) {
			validationMenuItem = new JMenuItem("Validate");
			// Created once and reused; the listener runs only the validation step, not the whole
			// pipeline.
			validationMenuItem.addActionListener(e -> runMenuStep(false));
		}
		return validationMenuItem;
	}

	/**
	 * Runs the PDF step on the instance document, which writes the PDF next to it.
	 */
	public JMenuItem getPdfItem() {
		if (pdfItem == null) {
			pdfItem = new JMenuItem("Generate PDF");
			// Starts disabled, and cleanMainFrame disables it again.
			pdfItem.setEnabled(false);
			pdfItem.addActionListener(e -> runMenuStep(true));
		}
		return pdfItem;
	}

	/**
	 * For validation, written stays true because the outcome is only in the log; for the PDF it is
	 * GeneratePDF's result, which chooses the dialog text below.
	 */
	private void runMenuStep(boolean pdf) {
		if (inputPath == null) {
			JOptionPane.showMessageDialog(this, "Drop an instance document on this window first.");
			return;
		}
		boolean written = true;
		try {
			if (pdf) {
				written = GeneratePDF();
			} else {
				showValidationMessage();
			}
		} catch (Exception e) {
			// Exceptions from either step are logged under the Validate step with code 0 and do
			// not stop the dialog.
			SaveToFile(SrcFileName + ".LOG", "ERROR:Validate:0:" + e.getMessage());
			e.printStackTrace();
		}
		// With pdf true and success the dialog reads "The result has been written to
		// C:\data\bs.PDF"; on PDF failure it points to the LOG file instead.
		JOptionPane.showMessageDialog(this, written ? "The result has been written to " + SrcFileName
				+ (pdf ? ".PDF" : ".LOG") : "The PDF could not be generated: see " + SrcFileName + ".LOG");
	}

	/**
	 * Clears the document shown, so that another can be dropped.
	 */
	public void cleanMainFrame() {
		// Resets the shared renderer and forgets the document, so the menu items refuse to run
		// until another is set.
		Starter.renderer.cleanUp();
		inputPath = null;
		getValidationMenuItem().setEnabled(true);
		getPdfItem().setEnabled(false);
		invalidate();
		repaint();
	}

	public MainFrame() {
		// A zero-size frame shows no content area.
		setSize(0, 0);
		setResizable(false); // Disable maximize button.
		// Closing the frame ends the JVM.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}

	/**
	 * Step order matters: each step reads state left by the one before, through FlagStep and the
	 * shared BusinessValidator data.
	 */
	public void ProcessXML(String FileName) {
		inputPath = new File(FileName); // Load the File
		SrcFileName = FileName.substring(0, FileName.length() - 4);
		// Reset so a flag left by an earlier document cannot let this one skip ahead.
		FlagStep = 0; // OpenDocument

		// Step 1-Open A Document

		OpenDocument();

		// If opening failed, nothing else runs, not even CloseDocument; the LOG already holds the
		// reason.
		if (FlagStep == 1) // Open Document Success
		{
			// Creating log file
			SaveToFile(SrcFileName + ".LOG", "OpenDocument:SUCCESS");
			// Step 2-Validate The Document
			try {
				// An exception here leaves FlagStep at 1, so prescrutiny is skipped but the PDF is
				// still generated.
				showValidationMessage();
			} catch (Exception e) {
				SaveToFile(SrcFileName + ".LOG", "ERROR:Validate:0:" + e.getMessage());
				e.printStackTrace();
			}

			// Step 3-Pre-Scrutiny The Document
			if (FlagStep == 2) // Validate Done
			{
				try {
					// Prescrutiny failures are logged with code 0 and do not stop PDF generation.
					Prescrutiny();
				} catch (Exception e) {
					SaveToFile(SrcFileName + ".LOG", "ERROR:Prescrutiny:0:" + e.getMessage());
				}
			}

			// Step 4-Generate PDF
			GeneratePDF();

			// Step 5-Close The Document
			CloseDocument();
		}
	}

	private void OpenDocument() {
		try {
			// Loads the instance and builds the business data first; rendering then works on that
			// loaded model.
			processFileInstance(inputPath.getCanonicalPath());
			Starter.rerender();
			Starter.renderer.setFrame(this);
			Starter.renderer.render();
			if (!correctTaxonomySelected) {
				// The display name comes from LoadWindow.namecodes keyed by the selected taxonomy;
				// a missing key puts "null" into the message.
				String taxonomyName = LoadWindow.namecodes.get(Starter.selectedTaxonomy);
				SaveToFile(SrcFileName + ".LOG", "ERROR:OpenDocument:1:Either Instance document is not for"
						+ " " + taxonomyName+" or xlink:href attribute in 'schemaRef' is wrong");
			} else {
				FlagStep = 1; // Loading Done
			}
		} catch (Throwable e) {
			if (e instanceof OutOfMemoryError) {
				SaveToFile(SrcFileName + ".LOG", "ERROR:OpenDocument:1:Kindly restart the tool and load the instance document again");
			} else {
				SaveToFile(SrcFileName + ".LOG", "ERROR:OpenDocument:1:" + e.getMessage());
			}
			e.printStackTrace();
		}
	}

	/**
	 * Logs a title such as "ACME - Balance Sheet : MCA21 XBRL Validation Tool". The company name
	 * is the first NameOfCompany value. A document that cannot be processed leaves no log line: its
	 * reason goes to the model's errors and is thrown on.
	 */
	public void processFileInstance(String instanceFilePath) {
		// Instance maps are cleared first so data from a previous document does not mix with this
		// one.
		Starter.model.clearInstanceMaps();
		String companyName = "";
		try {
			Starter.model.startProcessingInstance(instanceFilePath);
			// BusinessValidator is cleared before its data model is built and the rules are
			// checked, so the base object read below belongs to this document.
			BusinessValidator.clear();
			BusinessValidator.createDataModel();

			BusinessValidator.checkBusinessRules();
			if(BusinessValidator.getBaseObject() != null && BusinessValidator.getBaseObject().getContentOfReport() != null){
				if (BusinessValidator.getBaseObject().getItems().get("NameOfCompany") != null) {
					String Name = BusinessValidator.getBaseObject()
							.getItems().get("NameOfCompany").get(0).getElementValue();
					companyName = Name + " - ";
				}
				String instanceDocumentTitle = null;
				// E.g. BALANCE_SHEET with company ACME gives "ACME - Balance Sheet : "; any other
				// content type is written through its toString.
				if(BusinessValidator.getBaseObject().getContentOfReport().equals(BaseBusinessObject.ContentOfReport.BALANCE_SHEET)){
					instanceDocumentTitle = companyName+"Balance Sheet : ";
				}else if(BusinessValidator.getBaseObject().getContentOfReport().equals(BaseBusinessObject.ContentOfReport.PROFIT_AND_LOSS)){
					instanceDocumentTitle = companyName+"Profit and Loss : ";
				}else{
					instanceDocumentTitle = companyName+BusinessValidator.getBaseObject().getContentOfReport()+" : ";
				}
				if (instanceDocumentTitle != null) {
					String title = instanceDocumentTitle+"MCA21 XBRL Validation Tool";
					SaveToFile(this.SrcFileName + ".LOG", "ProcessFileInstance:SUCCESS" + ":" + title);
				}
			}else{
				// With no content type only the company prefix is kept, e.g. "ACME - " before the
				// tool title.
				if (BusinessValidator.getBaseObject() != null && BusinessValidator.getBaseObject().getItems().get("NameOfCompany") != null) {
					String Name = BusinessValidator.getBaseObject()
							.getItems().get("NameOfCompany").get(0).getElementValue();
					companyName = Name + " - ";
				}
				String title = companyName+"MCA21 XBRL Validation Tool";
				SaveToFile(this.SrcFileName + ".LOG", "ProcessFileInstance:SUCCESS" + ":" + title);
			}
		} catch (ValidationException e) {
			// The message is recorded among the model's errors, where consolidateErrors later
			// finds it, and rethrown unchecked so OpenDocument logs it.
			Starter.model.reportError(e.getMessage());
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/**
	 * Validation passes when the report is empty or every line is a warning; only then FlagStep
	 * becomes 2 and prescrutiny may run.
	 */
	private void showValidationMessage() throws Exception {

		StringBuilder sb = consolidateErrors();
		if (sb.length() > 0) {
			if (checkAllWarnings(sb)) { // Warning only, no errors
				FlagStep = 2; // Next Prescrutiny
				String message = createTitleMessage();
				SaveToFile(SrcFileName + ".LOG", "Validate:SUCCESS:" + message);
			} else // Some errors
			{
				// The number logged is the report's length in characters, not the count of errors.
				SaveToFile(SrcFileName + ".LOG", "Validate:FAILED:" + sb.length());
			}
			// The note is appended to every non-empty report, failures included, before the report
			// is written to the TXT file.
			addMessageForWarning(sb);
			SaveToFile(SrcFileName + "_Validate_Errors_Warning.TXT", sb.toString());
		} else // No errors or warnings. So validation success.
		{
			FlagStep = 2; // Next Prescrutiny
			String message = createTitleMessage();
			SaveToFile(SrcFileName + ".LOG", "Validate:SUCCESS:" + message);
		}
	}

	private StringBuilder consolidateErrors() {

		StringBuilder errorBuffer = new StringBuilder();

		ArrayList<String> periodsToInclude = new ArrayList<>();
		ContextModel currentYearInstant;
		try {
			// The adds below come only after all four lookups, so a failed lookup leaves the list
			// empty; a null context there fails on getPeriod and keeps only the periods added
			// before it.
			currentYearInstant = BusinessValidationMethod.getContextInstantForCurrentPeriod(BusinessValidator.getBaseObject().getContexts());
			ContextModel currentYearPeriod = BusinessValidationMethod.getContextPeriodForCurrentPeriod(BusinessValidator.getBaseObject().getContexts());
			ContextModel previousYearInstant = BusinessValidationMethod.getContextInstantForPreviousPeriod(BusinessValidator.getBaseObject().getContexts(),currentYearInstant);
			ContextModel previousYearPeriod = BusinessValidationMethod.getContextPeriodForPreviousPeriod(BusinessValidator.getBaseObject().getContexts(),currentYearPeriod);

			periodsToInclude.add(currentYearInstant.getPeriod());
			periodsToInclude.add(currentYearPeriod.getPeriod());
			periodsToInclude.add(previousYearInstant.getPeriod());
			periodsToInclude.add(previousYearPeriod.getPeriod());
		} catch (Exception e) {
			// Contexts could not be determined; keep whatever periods were found.
		}
		// Once a message starting with "cvc-" (the XML Schema validation message prefix) has been
		// seen, later calculation errors in the list are dropped; those before it are kept.
		boolean schemaErrorPresent = false;
		errorList = new ArrayList<>();
		int errorCount = 1;
		for (Object errorObj : Starter.model.getErrors()) {
			if (errorObj.toString().startsWith("cvc-")) {
				schemaErrorPresent = true;
			}
			if (errorObj instanceof CalculationErrorMessage) {
				if (schemaErrorPresent && !errorObj.toString().startsWith("cvc-")) {
					continue;
				}
				String role = ((CalculationErrorMessage) errorObj).getRole();
				// Calculation errors in roles the renderer excludes are never reported.
				if (Starter.renderer.getRolesNotToInclude().contains(role)) {
					continue;
				}
				// Child-relation checks survive only with a context whose period is one of the
				// four found above; an empty list drops them all.
				if (((CalculationErrorMessage) errorObj).isWhetherChildRelationCheck()) {
					if (((CalculationErrorMessage) errorObj).getContext() == null
							|| !periodsToInclude.contains(((CalculationErrorMessage) errorObj).getContext().getPeriod())) {
						continue;
					}
				}
				// Parent/child checks are dropped for bypassed roles or elements, or when the
				// bypass map lists exactly the same child set for the element, since Set.equals
				// needs an exact match.
				if (((CalculationErrorMessage) errorObj).isWhetherParentRelationCheck() || ((CalculationErrorMessage) errorObj).isWhetherChildRelationCheck()) {
					if (Starter.renderer.getRolesToBypassParentChild().contains(((CalculationErrorMessage) errorObj).getRole())
							|| Starter.renderer.getElementsToBypassParentChild().contains(((CalculationErrorMessage) errorObj).getElementName())) {
						continue;
					} else {
						Set<String> childSet = Starter.parentChildBypassMap.get(((CalculationErrorMessage) errorObj).getElementName());
						if (childSet != null && childSet.equals(((CalculationErrorMessage) errorObj).getChildElements())) {
							continue;
						} else if (periodsToInclude != null && (((CalculationErrorMessage) errorObj).getContext() == null || !periodsToInclude.contains(((CalculationErrorMessage) errorObj).getContext().getPeriod()))) {
							continue;
						}
					}
				}
			}
			// Each line of a multi-line message is numbered on its own; e.g. two errors both
			// reading "A\nB" give "1) A" and "2) B" only.
			String[] messages = errorObj.toString().split("\\n");
			for (String message : messages) {
				if ((errorObj.toString().startsWith("cvc-"))
						|| (!errorList.contains(message) && !message.trim().equals("null"))) {
					// Schema errors skip the repeat and "null" checks, so their repeated lines are
					// written again with new numbers.
					errorBuffer.append((errorCount++) + ") " + message).append("\n");
					errorList.add(message);
				}
			}
		}
		return errorBuffer;
	}

	/**
	 * Returns true only when every line of the report contains "[Warning]"; the first line without
	 * it returns false.
	 */
	private static boolean checkAllWarnings(StringBuilder errorBuffer) {
		ByteArrayInputStream in = new ByteArrayInputStream(errorBuffer.toString().getBytes());

		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		String str = null;
		while (true) {
			str = null;
			try {
				str = reader.readLine();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (str == null) {
				break;
			} else if (str.contains("[Warning]")) {
				continue;
			} else {
				return false;
			}
		}
		return true;
	}

	/**
	 * E.g. BALANCE_SHEET and ACME give "The Balance Sheet  document of ACME has been successfully
	 * Validated"; without NameOfCompany the text stops after "document of ", and with no base
	 * object it is "The document has been successfully Validated".
	 */
	private String createTitleMessage() {
		String MSG = "The ";
		String msgToReturn = null;
		if (BusinessValidator.getBaseObject() != null) {
			if(BusinessValidator.getBaseObject().getContentOfReport() != null){
				if(BusinessValidator.getBaseObject().getContentOfReport().equals(BaseBusinessObject.ContentOfReport.BALANCE_SHEET)){
					MSG = MSG + "Balance Sheet ";
				}else if(BusinessValidator.getBaseObject().getContentOfReport().equals(BaseBusinessObject.ContentOfReport.PROFIT_AND_LOSS)){
					MSG = MSG + "Profit and Loss ";
				}else{
					MSG = MSG + BusinessValidator.getBaseObject().getContentOfReport();
				}
			}else{
				// With no content type the wording falls back to the global compliance or cost
				// audit report type; neither adds nothing to "The ".
				if(Starter.complianceOrCostAuditReport == Starter.ComplianceOrCostAuditReport.COMPLIANCE_REPORT){
					MSG = MSG + " Compliance Report ";
				}else if(Starter.complianceOrCostAuditReport == Starter.ComplianceOrCostAuditReport.COST_AUDIT_REPORT){
					MSG = MSG + " Cost Audit Report ";
				}
			}
			msgToReturn = MSG + " document of ";

			if (BusinessValidator.getBaseObject().getItems().get("NameOfCompany") != null) {
				String Name = BusinessValidator.getBaseObject().getItems().get("NameOfCompany").get(0).getElementValue();

				msgToReturn = msgToReturn + Name + " has been successfully Validated";
			}
		} else {
			msgToReturn = MSG + "document has been successfully Validated";
		}
		return msgToReturn;
	}

	/**
	 * Reading the first line only tests whether the report is non-empty; an empty report gets no
	 * note.
	 */
	private void addMessageForWarning(StringBuilder errorBuffer) {
		ByteArrayInputStream in = new ByteArrayInputStream(errorBuffer.toString().getBytes());
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		String str = null;
		try {
			str = reader.readLine();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (str == null) {
			return;
		} else {
			errorBuffer
					.append("\n\nNOTE: In case warning messages are displayed, these are in respect of non- compliance to HTML guidelines.\nYou should convert the instance documents into pdf through the validation tool and verify the contents of the same.\nHowever the warning messages will not disallow the pre-scrutiny through validation tool.\n");
			return;
		}
	}

	/**
	 * The service client is built for a fixed endpoint and service name; a malformed URL is only
	 * printed, while other construction failures are logged with code 1.
	 */
	private void Prescrutiny() {
		PrescrutinyServiceService pss = null;
		try {
			pss = new PrescrutinyServiceService(
					new URL("http://www.welrono.gov.in/DCAPortalWeb/services/PrescrutinyService"),
					new QName("http://prefill.eforms.userinterface.mydca.dca21.com", "PrescrutinyServiceService"));
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return;
		} catch (Exception e) {
			SaveToFile(SrcFileName + ".LOG", "ERROR:Prescrutiny:1:" + e.getMessage());
			return;
		}

		XBRLToolPresDDto webServiceDto = new XBRLToolPresDDto();

		if (webServiceDto != null) {
			Prescrutiny presc = new Prescrutiny();

			// The whole base object is sent as one serialised string produced by Prescrutiny.
			webServiceDto.setStrSerialisedObject(presc.getDtoForWebService(BusinessValidator.getBaseObject()));

			// The resolver is set before getPrescrutinyService creates the port, since JAX-WS
			// applies a handler resolver only to ports created after it is set; each port gets one
			// MessagePrinter handler.
			pss.setHandlerResolver(new HandlerResolver() {
				@SuppressWarnings("rawtypes")
				public List<Handler> getHandlerChain(PortInfo portInfo) {
					List<Handler> handlerList = new ArrayList<>();
					handlerList.add(new MessagePrinter());
					return handlerList;
				}
			});

			// This call sits outside the try below, so its failures reach ProcessXML, which logs
			// them with code 0.
			PresErrDDto returnDto = pss.getPrescrutinyService().serviceXBRLTool(webServiceDto);
			try {
				System.out.println("Coming inside the webservice >>>> " + returnDto);
				if (returnDto.getError() != null) {
					// The first two lines of the error text are skipped, and each later line is
					// cut after its first '.', e.g. "3. Capital missing" gives " Capital missing";
					// a line without '.' is kept whole.
					String[] presErrorMsg = returnDto.getError().split("\\n");
					errorList = new ArrayList<>();
					for (int i = 2; i < presErrorMsg.length; i++) {
						errorList.add(presErrorMsg[i].substring(presErrorMsg[i].indexOf('.') + 1));
					}
					showPrescrutinyMessage(errorList);
				} else if (returnDto.getIsPrescrErr() == 0) {
					// Built like createTitleMessage, e.g. "No Prescrutiny errors occured in
					// Balance Sheet  document of ACME has been successfully Validated".
					String MSG = "No Prescrutiny errors occured in ";
					if (BusinessValidator.getBaseObject() != null) {
						if(BusinessValidator.getBaseObject().getContentOfReport() != null){
							if(BusinessValidator.getBaseObject().getContentOfReport().equals(BaseBusinessObject.ContentOfReport.BALANCE_SHEET)){
								MSG = MSG + "Balance Sheet ";
							}else if(BusinessValidator.getBaseObject().getContentOfReport().equals(BaseBusinessObject.ContentOfReport.PROFIT_AND_LOSS)){
								MSG = MSG + "Profit and Loss ";
							}else{
								MSG = MSG + BusinessValidator.getBaseObject().getContentOfReport();
							}
						}else{
							if(Starter.complianceOrCostAuditReport == Starter.ComplianceOrCostAuditReport.COMPLIANCE_REPORT){
								MSG = MSG + " Compliance Report ";
							}else if(Starter.complianceOrCostAuditReport == Starter.ComplianceOrCostAuditReport.COST_AUDIT_REPORT){
								MSG = MSG + " Cost Audit Report ";
							}
						}
						MSG = MSG + " document of ";

						if (BusinessValidator.getBaseObject().getItems().get("NameOfCompany") != null) {
							String Name = BusinessValidator.getBaseObject().getItems().get("NameOfCompany").get(0).getElementValue();

							MSG = MSG + Name + " has been successfully Validated";
						}
					}
					SaveToFile(SrcFileName + ".LOG", "Prescrutiny:SUCCESS:" + MSG);
				} else {
					SaveToFile(SrcFileName + ".LOG", "ERROR:Prescrutiny:2:Processing Error");
				}
			} catch (Exception e) {
				SaveToFile(SrcFileName + ".LOG", "ERROR:Prescrutiny:0:" + e.getMessage());
				e.printStackTrace();
			}

		}
	}

	/**
	 * Replacing errorList below leaves prescErrorList pointing at the list Prescrutiny built. From
	 * Prescrutiny it holds only strings, so each distinct line is numbered without the calculation
	 * filtering.
	 */
	private void showPrescrutinyMessage(ArrayList<Object> prescErrorList) throws Exception {
		StringBuilder errorBuffer = new StringBuilder();
		ArrayList<String> periodsToInclude = new ArrayList<>();
		ContextModel currentYearInstant;
		try {
			currentYearInstant = BusinessValidationMethod.getContextInstantForCurrentPeriod(BusinessValidator.getBaseObject().getContexts());
			ContextModel currentYearPeriod = BusinessValidationMethod.getContextPeriodForCurrentPeriod(BusinessValidator.getBaseObject().getContexts());
			ContextModel previousYearInstant = BusinessValidationMethod.getContextInstantForPreviousPeriod(BusinessValidator.getBaseObject().getContexts(),currentYearInstant);
			ContextModel previousYearPeriod = BusinessValidationMethod.getContextPeriodForPreviousPeriod(BusinessValidator.getBaseObject().getContexts(),currentYearPeriod);

			periodsToInclude.add(currentYearInstant.getPeriod());
			periodsToInclude.add(currentYearPeriod.getPeriod());
			periodsToInclude.add(previousYearInstant.getPeriod());
			periodsToInclude.add(previousYearPeriod.getPeriod());
		} catch (Exception e) {
			// Contexts could not be determined; keep whatever periods were found.
		}

		errorList = new ArrayList<Object>();
		int errorCount = 1;
		for (Object errorObj : prescErrorList) {
			if (errorObj instanceof CalculationErrorMessage) {
				if (errorObj.toString().contains("LoanFunds")) {
					System.out.println();
				}
				String role = ((CalculationErrorMessage) errorObj).getRole();
				if (Starter.renderer.getRolesNotToInclude().contains(role)) {
					continue;
				}
				// Only child-relation checks are limited to the four reporting periods here;
				// parent checks are kept.
				if (((CalculationErrorMessage) errorObj).isWhetherChildRelationCheck()) {
					if (!periodsToInclude.contains(((CalculationErrorMessage) errorObj).getContext().getPeriod())) {
						continue;
					}
				}
			}
			String[] messages = errorObj.toString().split("\\n");
			for (String message : messages) {
				if (!errorList.contains(message)) {
					errorBuffer.append((errorCount++) + ") " + message).append("\n");
					errorList.add(message);
				}
			}
		}
		// As in validation, the FAILED count is the report's length in characters.
		if (errorBuffer.length() > 0) {
			SaveToFile(SrcFileName + ".LOG", "Prescrutiny:FAILED:" + errorBuffer.length());
			SaveToFile(SrcFileName + "_Prescrutiny_Errors.TXT", errorBuffer.toString());
		} else {
			String MSG = "The ";
			// Without a base object or content type the success text is only "The ".
			if (BusinessValidator.getBaseObject() != null && BusinessValidator.getBaseObject().getContentOfReport() != null) {
				if(BusinessValidator.getBaseObject().getContentOfReport().equals(BaseBusinessObject.ContentOfReport.BALANCE_SHEET)){
					MSG = MSG + "Balance Sheet ";
				}else if(BusinessValidator.getBaseObject().getContentOfReport().equals(BaseBusinessObject.ContentOfReport.PROFIT_AND_LOSS)){
					MSG = MSG + "Profit and Loss ";
				}else{
					MSG = MSG + BusinessValidator.getBaseObject().getContentOfReport();
				}
				MSG = MSG + "document of ";

				if (BusinessValidator.getBaseObject().getItems().get("NameOfCompany") != null) {
					String Name = BusinessValidator.getBaseObject().getItems().get("NameOfCompany").get(0).getElementValue();

					MSG = MSG + Name + " has been successfully Validated";
				}
			}
			SaveToFile(SrcFileName + ".LOG", "Prescrutiny:SUCCESS:" + MSG);
		}
	}

	/**
	 * Uses the document URI from the shared model and the shared Starter maps; the true/false
	 * result lets runMenuStep pick its dialog, and any exception is logged with code 1.
	 */
	private boolean GeneratePDF() {
		try {
			File pdfFile = new File(SrcFileName + ".PDF");
			XBRLProcessorForPDF.runXBRL(Starter.model.getInstanceDoc().getDocumentURI(), pdfFile.getCanonicalPath(),
					Starter.itemAxisDefaultMap, Starter.roleSimpleItems, Starter.presRolesHypercubes,
					Starter.selectedTaxonomy, Starter.getDefProcessor().getTableAxisFreezedMap());
			SaveToFile(SrcFileName + ".LOG", "GeneratePDF:SUCCESS");
			return true;
		} catch (Exception e) {
			SaveToFile(SrcFileName + ".LOG", "ERROR:GeneratePDF:1:" + e.getMessage());
			e.printStackTrace();
			return false;
		}
	}

	private void CloseDocument() {
		// Clears the shared validator data before the next document is loaded; the renderer is
		// cleaned only if it holds a frame.
		BusinessValidator.clear();
		if (Starter.renderer.getFrame() != null) {
			Starter.renderer.cleanUp();
			Starter.renderer.getFrame().invalidate();
			Starter.renderer.getFrame().repaint();
		}
		setSize(0, 0);
		setResizable(false); // Disable maximize button.
	}

	/**
	 * Each call opens the file in append mode, writes the message in the platform default charset
	 * followed by CR LF, and closes it. Failures show a dialog instead of being thrown, so the
	 * calling step carries on.
	 */
	private void SaveToFile(String FileName, String Msg) {
		// Append the message as a line to the file
		try {
			FileOutputStream Strm = new FileOutputStream(new File(FileName), true);
			Strm.write(Msg.getBytes());
			Strm.write(13); // CR
			Strm.write(10); // LF
			Strm.close();
		} catch (IOException e) {
			JOptionPane.showMessageDialog(null, e.getMessage());
		}
	}
}
