/*
 * An ArrayList of entries, so list index is chapter order; it adds nothing of its own.
 */
package com.tormelin.changdulib.parser.ndb.element;

import java.util.ArrayList;

/**
 * Strings block of a text book: the chapter titles in order.
 */
public class StringTable extends ArrayList<StringEntry> {
	private static final long serialVersionUID = 1L;
}
