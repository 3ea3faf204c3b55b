/*
 * Page-update listener attached to the list controller. While the list is the active mode, it
 * copies the reported chapter, page and offset into the presenter and shows them with the chapter
 * path.
 */
package com.tormelin.comic;

import com.tormelin.mvp.reader.ReaderContract;
import com.tormelin.comic.cache.ChapterInfo;
import com.tormelin.page.flip.PageController;

class ExpandPageListener implements PageController.OnPageUpdateListener {
	final ComicPresenter presenter;

	ExpandPageListener(ComicPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onPageUpdate(int chapterIndex, int pageIndex, int pageOffset) {
		// Updates that arrive while paging is active are dropped.
		if (presenter.activeMode == presenter.scrollMode) {
			presenter.chapterIndex = chapterIndex;
			presenter.pageIndex = pageIndex;
			presenter.pageOffset = pageOffset;
			ChapterInfo ci = presenter.book.getChapter(chapterIndex);
			String name = ci == null ? "" : ci.getPath();
			((ReaderContract.ReaderView) presenter.getView()).showPageInfo(pageIndex, pageOffset, chapterIndex, name);
		}
	}
}
