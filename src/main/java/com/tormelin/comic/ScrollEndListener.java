/*
 * Page-ready listener set on the list view in ComicPresenter.bindListView. Each callback asks the
 * view to show its download dialog.
 */
package com.tormelin.comic;

import com.tormelin.mvp.reader.ReaderContract;
import com.tormelin.page.view.PageView;

class ScrollEndListener implements PageView.PageReadyListener {
	final ComicPresenter presenter;

	ScrollEndListener(ComicPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onPageReady() {
		((ReaderContract.ReaderView) presenter.getView()).showDownloadDialog();
	}
}
