/*
 * Holds one process-wide instance that all reader screens share, so a field changed by one screen
 * is seen by the others.
 */
package com.tormelin.common;

/**
 * State the reader screens share across their instances.
 */
public class ReaderState {

	private static final ReaderState INSTANCE = new ReaderState();

	/** Whether the reader keeps its launch extras in the saved state, to open the same way again. */
	public boolean keepExtras = true;

	public static ReaderState getInstance() {
		return INSTANCE;
	}
}
