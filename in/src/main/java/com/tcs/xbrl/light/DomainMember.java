package com.tcs.xbrl.light;

import java.util.HashMap;

/**
 * The value of a typed dimension: the domain element's name and its text, or the text of each of
 * its children by child name.
 */
public class DomainMember {
	public String domainName;
	public HashMap<String, String> domainMembers = new HashMap<String, String>();
}
