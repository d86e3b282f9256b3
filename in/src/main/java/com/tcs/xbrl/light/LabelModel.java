package com.tcs.xbrl.light;

/**
 * A label or footnote resource. lang and country come from xml:lang ("en-US" gives "en" and
 * "US"; "en" gives "en" and "").
 */
public class LabelModel {
	public String label;
	public String role;
	public String lang;
	public String country;
	public String value;
}
