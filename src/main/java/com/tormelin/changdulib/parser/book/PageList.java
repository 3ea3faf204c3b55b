/*
 * An ArrayList of BookChunk entries that adds only a serialization id.
 */
package com.tormelin.changdulib.parser.book;

import java.util.ArrayList;

/**
 * The chapters of a book file in order.
 */
public class PageList extends ArrayList<BookChunk> {
	private static final long serialVersionUID = 1L;
}
