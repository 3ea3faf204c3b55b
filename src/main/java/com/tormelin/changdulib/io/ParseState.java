/*
 * A plain mutable holder; reported starts false and message null.
 */
package com.tormelin.changdulib.io;

/**
 * Outcome of a parse: whether a warning or error was reported, and its message.
 */
public class ParseState {
	public boolean reported;
	public String message;
}
