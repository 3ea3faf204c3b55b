/*
 * Holds a chapter's title and start offset, fixed at construction; getName and getTitle both
 * return the title.
 */
package com.tormelin.changdulib.parser.book;

/**
 * A chapter of a book file: its title and where it starts.
 */
public class BookChunk {
	private final String title;
	private final int offset;

	public BookChunk(String title, int offset) {
		this.title = title;
		this.offset = offset;
	}

	public String getTitle() {
		return title;
	}

	public String getName() {
		return title;
	}

	public int getOffset() {
		return offset;
	}
}
