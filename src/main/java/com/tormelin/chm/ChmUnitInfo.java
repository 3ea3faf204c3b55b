/*
 * Holds the description of one CHM entry in mutable fields that stay 0 or null until they are set.
 * Of these fields, ChmJNIInterface.Export reads only the path, which it passes to
 * ChmReader.exportFile.
 */
package com.tormelin.chm;

/**
 * One entry of a CHM archive: its path, where its data starts, its length, section and flags.
 */
public class ChmUnitInfo {
	private long start;
	private long length;
	private int space;
	private int flags;
	private String path;

	public long getStart() {
		return start;
	}

	public void setStart(long start) {
		this.start = start;
	}

	public long getLength() {
		return length;
	}

	public void setLength(long length) {
		this.length = length;
	}

	public int getSpace() {
		return space;
	}

	public void setSpace(int space) {
		this.space = space;
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
