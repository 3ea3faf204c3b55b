/*
 * Unchecked exception with a fixed message; it takes no arguments and needs no throws clause.
 */
package com.tormelin.payment.exception;

/**
 * Thrown when a payment action can't go on because no user is logged in.
 */
public class NotLoggedInException extends RuntimeException {

	public NotLoggedInException() {
		super("no user is logged in");
	}
}
