/*
 * Forwards a chapter index from the list controller to ComicPresenter.ensureChapter. It does
 * nothing until a book has been opened.
 */
package com.tormelin.comic;

import com.tormelin.comic.cache.IndexListener;

class ChapterSelectListener implements IndexListener {
	final ComicPresenter presenter;

	ChapterSelectListener(ComicPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onIndex(int index) {
		if (presenter.book != null) {
			presenter.ensureChapter(index);
		}
	}
}
