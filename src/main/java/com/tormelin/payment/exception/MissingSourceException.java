/*
 * Unchecked exception with a fixed message, so callers throw it without a throws clause or text of
 * their own.
 */
package com.tormelin.payment.exception;

/**
 * Thrown when a payment action can't go on because the site gives no source.
 */
public class MissingSourceException extends RuntimeException {

	public MissingSourceException() {
		super("the site gives no source");
	}
}
