package com.tcs.xbrl.light;

/**
 * One parent of a concept in a role, with the attributes of the arc that joins them.
 */
public class FromDetails {
	public ElementDefModel from;
	public double order;
	public String preferredLabel;
	public double weight;
}
