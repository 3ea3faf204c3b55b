/*
 * Mutable index entry with public fields; bodyOffset stays 0 until it is set, and name has its own
 * getter and setter.
 */
package com.tormelin.changdulib.parser.ndb.element;

/**
 * Index entry of a magazine page: its type (0 body, 1 cover, 2 tail, 3 contents) and where its
 * record starts.
 */
public class PageAttributes {
	public short attribute;
	public int offset;
	/** offset of the page's tile set, known once the page is read */
	public int bodyOffset;
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
