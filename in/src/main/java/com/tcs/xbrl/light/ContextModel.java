package com.tcs.xbrl.light;

/**
 * A context as read from the instance. Dates are kept as written: startDate and endDate for a
 * duration, instant for an instant, none for forever. scenario is null without one.
 */
public class ContextModel {
	public enum PeriodType {
		INSTANT, DURATION, FOREVER
	}

	public String id;
	public String identifier;
	public String identifierScheme;
	public PeriodType periodType;
	public String startDate;
	public String endDate;
	public String instant;
	public Scenario scenario;
}
