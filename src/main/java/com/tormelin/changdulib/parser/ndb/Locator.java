/*
 * Immutable value; getFilePath and getChapterIndex return the same fields as getPath and getIndex,
 * so either name can be used.
 */
package com.tormelin.changdulib.parser.ndb;

/**
 * A reading place in a book file given as chapter index, offset inside the chapter and percent of
 * the chapter.
 */
public class Locator {
	private final String path;
	private final int index;
	/**
	 * A long, unlike index, so offsets beyond the int range fit.
	 */
	private final long offset;
	private final int percent;

	public Locator(String path, int index, long offset, int percent) {
		this.path = path;
		this.index = index;
		this.offset = offset;
		this.percent = percent;
	}

	public String getPath() {
		return path;
	}

	public String getFilePath() {
		return path;
	}

	public int getIndex() {
		return index;
	}

	public int getChapterIndex() {
		return index;
	}

	public long getOffset() {
		return offset;
	}

	public int getPercent() {
		return percent;
	}
}
