package com.tcs.xbrl.light;

import java.util.HashMap;

import javax.xml.namespace.QName;

/**
 * One place of a concept in a role's tree, with the facts shown there keyed by context id.
 * Roots have depth 0 and no parent.
 */
public class DisplayEntry {
	public QName qName;
	public QName type;
	public String label;
	public String labelRole;
	public double order;
	public double weight;
	public int depth;
	public DisplayEntry parent;
	public boolean isTuple;
	public boolean tupleChild;
	public HashMap<String, FactDetails> facts = new HashMap<String, FactDetails>();
}
