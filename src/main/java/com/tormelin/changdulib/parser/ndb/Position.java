/*
 * Immutable value built by one of two constructors; the field the chosen constructor does not set
 * is marked by -1.
 */
package com.tormelin.changdulib.parser.ndb;

/**
 * A reading place in a book file given as absolute offset (or chapter index when the offset
 * could not be worked out) and percent.
 */
public class Position {
	private final String path;
	private final long offset;
	private final int chapterIndex;
	private final int percent;

	public Position(String path, long offset, int percent) {
		this.path = path;
		this.offset = offset;
		this.chapterIndex = -1;
		this.percent = percent;
	}

	/**
	 * Java picks this overload for an int argument, so new Position(p, 5, 10) gives chapterIndex 5
	 * and offset -1; pass 5L to get an offset instead.
	 */
	public Position(String path, int chapterIndex, int percent) {
		this.path = path;
		this.offset = -1;
		this.chapterIndex = chapterIndex;
		this.percent = percent;
	}

	public String getPath() {
		return path;
	}

	public long getOffset() {
		return offset;
	}

	public int getChapterIndex() {
		return chapterIndex;
	}

	public int getPercent() {
		return percent;
	}
}
