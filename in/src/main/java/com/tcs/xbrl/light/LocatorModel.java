package com.tcs.xbrl.light;

/**
 * A link:loc: its xlink:label and the absolute URI, fragment included, that it points to.
 */
public class LocatorModel {
	public String label;
	public String toID;
}
