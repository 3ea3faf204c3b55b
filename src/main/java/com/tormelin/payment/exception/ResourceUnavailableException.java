/*
 * Unchecked exception carrying a fixed message, so any caller can throw it without declaring it or
 * supplying text.
 */
package com.tormelin.payment.exception;

/**
 * Thrown when a payment action can't go on because the resource may not be downloaded.
 */
public class ResourceUnavailableException extends RuntimeException {

	public ResourceUnavailableException() {
		super("the resource may not be downloaded");
	}
}
