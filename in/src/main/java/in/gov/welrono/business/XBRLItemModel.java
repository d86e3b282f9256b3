package in.gov.welrono.business;

import java.io.Serializable;

import org.apache.xerces.impl.xs.XSElementDecl;
import org.w3c.dom.Element;

/**
 * An item fact of the instance. Its element and declaration stay behind when it is serialized; its
 * name, context, value and item type go along.
 */
public class XBRLItemModel implements Serializable {

	private transient Element element;
	private transient XSElementDecl declaration;
	private final String elementName;
	private final String contextRef;
	private final String elementValue;
	private String itemType;

	public XBRLItemModel(Element element, XSElementDecl declaration) {
		this.element = element;
		this.declaration = declaration;
		elementName = element.getLocalName();
		contextRef = element.getAttribute("contextRef");
		elementValue = element.getTextContent();
	}

	public Element getElement() {
		return element;
	}

	public XSElementDecl getDeclaration() {
		return declaration;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	public String getElementValue() {
		return elementValue;
	}
}
