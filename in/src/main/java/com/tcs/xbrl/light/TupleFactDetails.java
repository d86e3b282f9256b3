package com.tcs.xbrl.light;

import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.namespace.QName;

/**
 * The part of one tuple occurrence that falls in one context. originalID is shared by all parts
 * of the occurrence; subTuples holds nested tuples as context, then concept, then occurrences.
 */
public class TupleFactDetails {
	public QName qName;
	public String id;
	public long originalID;
	public HashMap<QName, FactDetails> memberFacts = new HashMap<QName, FactDetails>();
	public HashMap<String, HashMap<QName, ArrayList<TupleFactDetails>>> subTuples = new HashMap<String, HashMap<QName, ArrayList<TupleFactDetails>>>();
}
