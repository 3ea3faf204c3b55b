/*
 * Unchecked, so parsing code can throw it without declaring it; the default message is used when
 * none is given.
 */
package com.tormelin.changdulib.parser.ndb;

/**
 * Thrown when an ndb file does not have the expected layout.
 */
public class ParseException2 extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public ParseException2() {
		super("invalid ndb data");
	}

	public ParseException2(String message) {
		super(message);
	}
}
