/*
 * Page-ready listener given to the flip-mode PageView in ComicPresenter.bindComicView. Each
 * callback asks the view to show its download dialog.
 */
package com.tormelin.comic;

import com.tormelin.mvp.reader.ReaderContract;
import com.tormelin.page.view.PageView;

class DrawLayerListener implements PageView.PageReadyListener {
	final ComicPresenter presenter;

	DrawLayerListener(ComicPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onPageReady() {
		((ReaderContract.ReaderView) presenter.getView()).showDownloadDialog();
	}
}
