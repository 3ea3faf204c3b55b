/*
 * Immutable pair of text and flag.
 */
package com.tormelin.changdulib.parser.ndb.element;

/**
 * One entry of a string table, such as a chapter title.
 */
public class StringEntry {
	private final String text;
	private final short flag;

	public StringEntry(String text, short flag) {
		this.text = text;
		this.flag = flag;
	}

	public String getText() {
		return text;
	}

	public short getFlag() {
		return flag;
	}

	/**
	 * Returning the text lets lists and adapters show the entry directly.
	 */
	public String toString() {
		return text;
	}
}
