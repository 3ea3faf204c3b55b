/*
 * Plain holder of a row band; start and end are only other names for the public top and bottom
 * fields.
 */
package com.tormelin.changdulib.parser.layout;

/**
 * A band of rows of a page image that holds a line of text: from row top (start) to row bottom
 * (end), height rows.
 */
public class Segment {
	public int top;
	public int bottom;
	/**
	 * Stored on its own: changing start or end never updates it, so callers must keep it in step.
	 */
	private int height;

	public int getStart() {
		return top;
	}

	public void setStart(int start) {
		this.top = start;
	}

	public int getEnd() {
		return bottom;
	}

	public void setEnd(int end) {
		this.bottom = end;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
