/*
 * Keeps prefix bindings in one map and answers lookups both ways; setNamespace on a bound prefix
 * replaces its namespace.
 */
package com.tcs.xbrl.xpath;

import java.util.HashMap;
import java.util.Iterator;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;

/**
 * Prefix to namespace bindings for XPath queries, filled with setNamespace.
 */
public class NamespaceResolver implements NamespaceContext {

	private final HashMap<String, String> prefixNamespaceMap = new HashMap<String, String>();

	public void setNamespace(String prefix, String namespaceURI) {
		prefixNamespaceMap.put(prefix, namespaceURI);
	}

	public String getNamespaceURI(String prefix) {
		String namespaceURI = prefixNamespaceMap.get(prefix);
		// An unbound prefix gives the empty namespace, not null.
		return namespaceURI == null ? XMLConstants.NULL_NS_URI : namespaceURI;
	}

	public String getPrefix(String namespaceURI) {
		// Linear search; when several prefixes share a namespace, the first in HashMap order is
		// returned and getPrefixes yields only that one.
		for (String prefix : prefixNamespaceMap.keySet()) {
			if (prefixNamespaceMap.get(prefix).equals(namespaceURI)) {
				return prefix;
			}
		}
		return null;
	}

	public Iterator<String> getPrefixes(String namespaceURI) {
		String prefix = getPrefix(namespaceURI);
		return prefix == null ? java.util.Collections.<String> emptyIterator()
				: java.util.Collections.singletonList(prefix).iterator();
	}
}
