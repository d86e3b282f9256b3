package com.tcs.xbrl.light;

import java.util.HashMap;

/**
 * A context's scenario: explicit members (dimension to member, both as written) and typed members
 * (dimension to value).
 */
public class Scenario {
	public HashMap<String, String> explicitDimension = new HashMap<String, String>();
	public HashMap<String, DomainMember> typedDimension = new HashMap<String, DomainMember>();
}
