/*
 * Contract for a chapter collection: descriptive strings, item access by index, a total count and
 * a book id.
 */
package com.tormelin.n.page;

import java.util.List;

public interface ChapterSource<T extends PageItem> {
	String getTitle();

	String getPath();

	String getNote();

	List<T> getItems();
	
	T getItem(int index);

	int getCount();

	String getBookId();
}
