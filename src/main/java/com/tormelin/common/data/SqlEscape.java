/*
 * Doubles quotes for SQL string literals, and unescape reverses it: it's becomes it''s and back
 * again.
 */
package com.tormelin.common.data;

/**
 * Makes a value safe to put between single quotes in an SQL statement.
 */
public class SqlEscape {

	/** Doubles each single quote; null gives "". */
	public static String escape(String value) {
		return value == null ? "" : value.replace("'", "''");
	}

	/** Undoes escape: doubled single quotes become one; null gives "". */
	public static String unescape(String value) {
		return value == null ? "" : value.replace("''", "'");
	}
}
