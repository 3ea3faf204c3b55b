/*
 * Two name builders: formatTitle uses the chapter and text, formatHeader only text.
 */
package com.tormelin.n.page;

/**
 * Names the cache files of a chapter: one per page url, and the header (completion mark) file.
 */
public interface TitleFormatter<T extends PageItem> {
	String formatTitle(T chapter, String text);

	String formatHeader(String text);
}
