/*
 * Refresh callbacks for the shelf layout. Only onRefresh acts: it marks the header refresh
 * complete at once, so a pull-to-refresh ends without this listener loading anything.
 */
package com.tormelin.bookshelf;

import com.tormelin.common.view.BookShelfLayout;

class BookShelfLayoutListener implements BookShelfLayout.RefreshListener {

	final BookShelfActivity activity;

	BookShelfLayoutListener(BookShelfActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void pullHeader(int distance) {
	}

	@Override
	public void addFooterView() {
	}

	@Override
	public void onRefresh() {
		activity.listLayout.refreshHeaderComplete();
	}
}
