/*
 * Static, synchronized state for one file at a time: begin resets it, update records the latest
 * chunk, and getPercent reads it.
 */
package com.tormelin.changdulib.util.crypto;

/**
 * Progress of the file being extracted, as bytes written out of the entry size.
 */
public class ProgressTracker {
	private static String path;
	private static long done;
	private static long total;

	public static synchronized void begin(String filePath) {
		path = filePath;
		done = 0;
		total = 0;
	}

	/**
	 * @param size     size of the whole entry
	 * @param startPos bytes written before this chunk
	 */
	public static synchronized void update(long size, byte[] buf, int off, int len, int startPos) {
		total = size;
		// Done is startPos plus len: with size 1000, startPos 400 and len 100, done is 500 and
		// getPercent gives 50.
		done = (long) startPos + len;
	}

	/** @return percent done of the file being extracted, -1 when unknown */
	public static synchronized int getPercent(String filePath) {
		// Another path, or a total still 0 after begin, gives -1.
		if (filePath == null || !filePath.equals(path) || total <= 0)
			return -1;
		return (int) Math.min(100, done * 100 / total);
	}
}
