package com.tormelin.util;

/**
 * Holds the file helpers under the name its callers use.
 */
public class FileHelper {

	/** The helpers of {@link com.tormelin.util.file.FileUtils2}. */
	public static class FileUtils2 extends com.tormelin.util.file.FileUtils2 {
	}
}
