/*
 * A group of pages with an index, a total, a label and the page list itself.
 */
package com.tormelin.n.page;

import java.util.List;

public class PageSet<T> {
	public int index;
	public int total;
	public List<T> pages;
	public String label;
}
