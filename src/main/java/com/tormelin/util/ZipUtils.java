package com.tormelin.util;

/**
 * Zip archive helpers.
 */
public class ZipUtils {

	/** Picks entries of a zip archive, see ZipCompressFile.listEntriesMatching. */
	public interface EntryFilter extends com.tormelin.util.filter.EntryFilter {
	}
}
