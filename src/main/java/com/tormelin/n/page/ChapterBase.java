/*
 * A list-backed ChapterSource: getCount is 0 when items is null, and getItem indexes the list
 * directly, so a null list or an out-of-range index throws. getBookId is always null.
 */
package com.tormelin.n.page;

import java.util.List;

public class ChapterBase<T extends PageItem> implements ChapterSource<T> {
	public String title;
	public String path;
	public String note;
	public List<T> items;
	public String key;

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public String getPath() {
		return path;
	}

	@Override
	public String getNote() {
		return note;
	}

	@Override
	public List<T> getItems() {
		return items;
	}

	@Override
	public T getItem(int index) {
		return items.get(index);
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public String getBookId() {
		return null;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
