/*
 * A plain holder for a chapter's title, id and list of page items.
 */
package com.tormelin.comic.cache;

import com.tormelin.comic.cache.ChapterPages.PageItem;

import java.util.List;

public class ChapterInfo2 {
	public String title;
	public String chapterId;

	public List<PageItem> pages;
}
