/*
 * Callback that PageTurnKeyListener calls while a turn is in progress. onResult stores the chapter
 * in loadingChapter, so a later loadData opens it, and shows its content. onReady refreshes the
 * view and onFinish shows the end state.
 */
package com.tormelin.comic;

import com.tormelin.mvp.reader.ReaderContract;
import com.tormelin.comic.cache.BookChapters;
import com.tormelin.comic.cache.ChapterInfo;

class ComicViewCallback implements ReaderContract.ReaderPresenter.ReaderPresenterCallback {
	final ComicPresenter presenter;

	ComicViewCallback(ComicPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onResult(BookChapters chapters, ChapterInfo chapterInfo) {
		presenter.loadingChapter = chapterInfo.getIndex();
		((ReaderContract.ReaderView) presenter.getView()).showContent(chapters,
				chapterInfo);
	}

	@Override
	public void onReady() {
		((ReaderContract.ReaderView) presenter.getView()).refreshView();
	}

	@Override
	public void onFinish() {
		((ReaderContract.ReaderView) presenter.getView()).showEmpty();
	}
}
