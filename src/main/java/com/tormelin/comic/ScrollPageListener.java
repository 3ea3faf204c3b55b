/*
 * Page-update listener attached to the flip controller. While paging is the active mode, it copies
 * the reported chapter, page and offset into the presenter and shows them with the chapter path.
 */
package com.tormelin.comic;

import com.tormelin.mvp.reader.ReaderContract;
import com.tormelin.comic.cache.ChapterInfo;
import com.tormelin.page.flip.PageController;

class ScrollPageListener implements PageController.OnPageUpdateListener {
	final ComicPresenter presenter;

	ScrollPageListener(ComicPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onPageUpdate(int chapterIndex, int pageIndex, int pageOffset) {
		if (presenter.activeMode == presenter.pagingMode) {
			presenter.chapterIndex = chapterIndex;
			presenter.pageIndex = pageIndex;
			presenter.pageOffset = pageOffset;
			ChapterInfo ci = presenter.book.getChapter(chapterIndex);
			// A chapter missing from the book shows an empty path instead of throwing.
			String name = ci == null ? "" : ci.getPath();
			((ReaderContract.ReaderView) presenter.getView()).showPageInfo(pageIndex, pageOffset, chapterIndex, name);
		}
	}
}
