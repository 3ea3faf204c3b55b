/*
 * A debug flag set to false and a logging method that discards its input.
 */
package com.ralmetix.util;

public class DebugLog {
	
	public static final boolean DEBUG = false;

	public static void log(String value) {
	}

}
