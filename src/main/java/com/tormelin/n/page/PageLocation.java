/*
 * Position of a page: chapter index, page index within it and an offset; toString omits the
 * offset.
 */
package com.tormelin.n.page;

public class PageLocation {
	public int chapterIndex;

	public int pageIndex;

	public int offset;

	@Override
	public String toString() {
		return "chapterIndex:"+chapterIndex+",pageIndex:"+pageIndex;
	}

}
