/*
 * Turns the instance document held by a shared LinkBaseModel into a BaseBusinessObject of items,
 * tuples and items per context, then checks text-block facts and reports problems through the same
 * model. All state is static and shared between callers. setLinkBaseModel must be called before
 * createDataModel. createDataModel must run before checkBusinessRules and getBaseObject, since
 * both read the object it builds. clear drops that object again.
 */
package in.gov.welrono.business;

import com.tcs.xbrl.LinkBaseModel;
import com.tcs.xbrl.ValidationException;
import com.tcs.xbrl.dimension.ContextModel;
import com.tcs.xbrl.org.apache.xerces.impl.xs.traversers.XSDElementTraverser;
import com.tcs.xbrl.presentation.PresentationLinkSpecificProcessor;

import java.io.ByteArrayInputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xerces.impl.xs.XSElementDecl;
import org.w3c.dom.Element;

/**
 * Builds the business object of the instance loaded in the model and checks the business rules on
 * it, reporting into the model's errors.
 */
public class BusinessValidator {

	/**
	 * A declaration in the substitution group of this element marks a fact as a tuple, not an
	 * item.
	 */
	private static final QName TUPLE = new QName(LinkBaseModel.INSTANCE_NS, "tuple");
	private static TaxonomyDto taxonomyDto;
	private static LinkBaseModel linkBaseModel;
	private static PresentationLinkSpecificProcessor presentationProcessor;
	/**
	 * The object built by the last createDataModel call; null before the first call and after
	 * clear.
	 */
	private static BaseBusinessObject baseObject;

	public static TaxonomyDto getTaxonomyDto() {
		return taxonomyDto;
	}

	public static void setTaxonomyDto(TaxonomyDto taxonomyDto) {
		BusinessValidator.taxonomyDto = taxonomyDto;
	}

	public static void setLinkBaseModel(LinkBaseModel linkBaseModel) {
		BusinessValidator.linkBaseModel = linkBaseModel;
	}

	public static void setPresentationLinkSpecificProcessor(PresentationLinkSpecificProcessor presentationProcessor) {
		BusinessValidator.presentationProcessor = presentationProcessor;
	}

	public static BaseBusinessObject getBaseObject() {
		return baseObject;
	}

	public static void clear() {
		baseObject = null;
	}

	/**
	 * Items and tuples by name, the contexts, each context's items, the content of the report and
	 * the instance URL, from the facts that are children of the instance's root.
	 */
	public static void createDataModel() throws ValidationException {
		// Re-keys the model's declarations by namespace and local name so each fact element can be
		// looked up by its own QName; if two declarations share a QName, the later one replaces
		// the earlier.
		HashMap<QName, XSElementDecl> declarations = new HashMap<QName, XSElementDecl>();
		for (XSElementDecl declaration : linkBaseModel.getElemUIDDeclMap().values()) {
			declarations.put(new QName(declaration.getNamespace(), declaration.getName()), declaration);
		}
		baseObject = new BaseBusinessObject();
		// The map is a new HashMap over the model's contexts, so adding or removing entries here
		// leaves the model's map alone, while the ContextModel objects themselves are shared.
		baseObject.setContexts(new HashMap<String, ContextModel>(linkBaseModel.getContexts()));
		Element root = linkBaseModel.getInstanceDoc().getDocumentElement();
		// Only direct children of the root count as facts; elements inside a tuple are reached
		// only through the tuple branch below, and facts without a declaration are skipped.
		for (Element fact : LinkBaseModel.children(root)) {
			XSElementDecl declaration = declarations.get(new QName(fact.getNamespaceURI(), fact.getLocalName()));
			if (declaration == null) {
				continue;
			}
			if (XSDElementTraverser.isInSubstitutionGroup(declaration, TUPLE)) {
				XBRLTupleModel tuple = new XBRLTupleModel();
				for (Element member : LinkBaseModel.children(fact)) {
					XSElementDecl memberDeclaration = declarations.get(new QName(member.getNamespaceURI(), member
							.getLocalName()));
					// Only item members are kept, grouped by local name; a tuple nested inside a
					// tuple is left out.
					if (memberDeclaration != null && !XSDElementTraverser.isInSubstitutionGroup(memberDeclaration, TUPLE)) {
						tuple.getSubItems().computeIfAbsent(member.getLocalName(), n -> new ArrayList<XBRLItemModel>())
								.add(new XBRLItemModel(member, memberDeclaration));
					}
				}
				// Tuples and items are keyed by local name only, so same-named facts of different
				// namespaces land in one list.
				baseObject.getTuples().computeIfAbsent(fact.getLocalName(), n -> new ArrayList<XBRLTupleModel>()).add(
						tuple);
				continue;
			}
			XBRLItemModel item = new XBRLItemModel(fact, declaration);
			baseObject.getItems().computeIfAbsent(fact.getLocalName(), n -> new ArrayList<XBRLItemModel>()).add(item);
			// A contextRef naming no known context keeps the item in items but leaves it out of
			// contextItems; two facts of one name in one context keep only the later one there.
			ContextModel context = baseObject.getContexts().get(fact.getAttribute("contextRef"));
			if (context != null) {
				baseObject.getContextItems().computeIfAbsent(context, c -> new HashMap<String, XBRLItemModel>()).put(
						fact.getLocalName(), item);
			}
		}
		// Only the first ContentOfReport fact is read. "Balance" is tested before "Profit", so a
		// value containing both counts as a balance sheet, and a value with neither sets null.
		ArrayList<XBRLItemModel> contentOfReport = baseObject.getItems().get("ContentOfReport");
		if (contentOfReport != null) {
			String content = contentOfReport.get(0).getElementValue();
			baseObject.setContentOfReport(content.contains("Balance") ? BaseBusinessObject.ContentOfReport.BALANCE_SHEET
					: content.contains("Profit") ? BaseBusinessObject.ContentOfReport.PROFIT_AND_LOSS : null);
		}
		try {
			// The document URI must form a valid URL, else the failure is rethrown as a
			// ValidationException.
			baseObject.setInstanceURL(new URL(linkBaseModel.getInstanceDoc().getDocumentURI()));
		} catch (MalformedURLException e) {
			throw new ValidationException(e.getMessage(), e);
		}
	}

	/**
	 * The HTML of a text block must be well-formed, else a warning is reported.
	 */
	public static void checkBusinessRules() {
		for (ArrayList<XBRLItemModel> items : baseObject.getItems().values()) {
			for (XBRLItemModel item : items) {
				// String.valueOf turns an anonymous type's null name into "null", so such types
				// never match and their values are not checked.
				if (String.valueOf(item.getDeclaration().getTypeDefinition().getName()).contains("textBlock")) {
					try {
						// Wrapping the value in one html element lets plain text or several
						// sibling elements parse as a single document; any exception, parser setup
						// included, becomes a warning naming the element and its contextRef.
						DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(
								new ByteArrayInputStream(("<html>" + item.getElementValue() + "</html>")
										.getBytes(StandardCharsets.UTF_8)));
					} catch (Exception e) {
						linkBaseModel.reportError("[Warning] The HTML of " + item.getElement().getLocalName()
								+ " in the context " + item.getElement().getAttribute("contextRef")
								+ " is not well-formed: " + e.getMessage());
					}
				}
			}
		}
	}
}
