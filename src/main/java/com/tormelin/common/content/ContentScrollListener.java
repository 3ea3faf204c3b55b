/*
 * Keeps one ContentActivity and forwards only the list's scroll state changes to it.
 */
package com.tormelin.common.content;

import android.widget.AbsListView;

/**
 * Hands the list's scroll state changes to ContentActivity.onScrollStateChanged.
 */
class ContentScrollListener implements AbsListView.OnScrollListener {
	final ContentActivity activity;

	ContentScrollListener(ContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		activity.onScrollStateChanged(view, scrollState);
	}

	/**
	 * Per-frame scroll positions are ignored; the activity receives state changes only.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
