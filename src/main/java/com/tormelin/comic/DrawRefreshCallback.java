/*
 * Tap listener shared by the PageView and the list view. A tap shows the retry view, and is
 * ignored once the view is detached.
 */
package com.tormelin.comic;

import com.tormelin.mvp.reader.ReaderContract;
import com.tormelin.page.view.PageView;

class DrawRefreshCallback implements PageView.OnTapListener {
	final ComicPresenter presenter;

	DrawRefreshCallback(ComicPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onTap() {
		if (presenter.getView() != null) {
			((ReaderContract.ReaderView) presenter.getView()).showRetry();
		}
	}
}
