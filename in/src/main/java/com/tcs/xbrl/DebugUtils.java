/*
 * Prints a message to standard output, followed by a line break.
 */
package com.tcs.xbrl;

public class DebugUtils {

	public static void sysout(String message) {
		System.out.println(message);
	}
}
