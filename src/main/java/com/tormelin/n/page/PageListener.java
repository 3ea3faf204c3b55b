/*
 * Receives start, stop and load requests for a chapter source, where loadPage takes the index to
 * fetch.
 */
package com.tormelin.n.page;

public interface PageListener<T extends ChapterSource> {

	void onStart();

	void loadPage(T source, int pageIndex);

	void onStop();

}
