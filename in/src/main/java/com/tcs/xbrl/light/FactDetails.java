package com.tcs.xbrl.light;

/**
 * A fact as read from the instance. decimals is -100 when it was not worked out, as for facts
 * without decimals or precision.
 */
public class FactDetails {
	public String id;
	public String contextID;
	public String unitID;
	public String value;
	public int decimals = -100;
}
