/*
 * Lets a caller decide which zip entries to accept, one at a time.
 */
package com.tormelin.util.filter;

/**
 * Picks entries of a zip archive.
 */
public interface EntryFilter {
	boolean accept(org.apache.a.a.ZipEntry entry);
}
