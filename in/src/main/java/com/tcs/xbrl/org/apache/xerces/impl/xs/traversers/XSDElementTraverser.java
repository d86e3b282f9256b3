package com.tcs.xbrl.org.apache.xerces.impl.xs.traversers;

import javax.xml.namespace.QName;

import org.apache.xerces.xs.XSElementDeclaration;

public class XSDElementTraverser {

	/**
	 * True when the substitution-group head of element, or a head further up its chain, is the
	 * element named group.
	 */
	public static boolean isInSubstitutionGroup(XSElementDeclaration element, QName group) {
		for (XSElementDeclaration head = element.getSubstitutionGroupAffiliation(); head != null; head = head
				.getSubstitutionGroupAffiliation()) {
			if (group.getLocalPart().equals(head.getName())
					&& group.getNamespaceURI().equals(head.getNamespace() == null ? "" : head.getNamespace())) {
				return true;
			}
		}
		return false;
	}
}
