/*
 * Undoes SqlEscape quoting on stored text, so doubled single quotes become one again.
 */
package com.tormelin.common.text;

import com.tormelin.common.data.SqlEscape;

/**
 * Turns stored text back into the text to show or edit.
 */
public class TextFormatter {

	/** Stored note text, with the quoting of the database undone; null gives "". */
	public static String format(String text) {
		return SqlEscape.unescape(text);
	}
}
