/*
 * Clearing only delegates to ChmReader, which holds the open file.
 */
package com.tormelin.changdulib.parser.chm;

/**
 * The CHM file kept open by the reader.
 */
public class ChmCache {

	/** Drops the open CHM file. */
	public static void clear() {
		ChmReader.clearInstance();
	}
}
