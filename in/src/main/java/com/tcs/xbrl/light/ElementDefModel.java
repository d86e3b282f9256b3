package com.tcs.xbrl.light;

import javax.xml.namespace.QName;

/**
 * A global element declaration of the taxonomy. type and substitutionGroup are null when the
 * schema does not give them.
 */
public class ElementDefModel {
	public QName qName;
	public QName type;
	public QName substitutionGroup;
}
