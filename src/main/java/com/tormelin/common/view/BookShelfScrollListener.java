/*
 * Relays list scroll callbacks to the layout's external listener first. Then, when loading more is
 * enabled and the last item is visible, it asks the layout's refresh listener to load more.
 */
package com.tormelin.common.view;

import android.widget.AbsListView;

class BookShelfScrollListener implements android.widget.AbsListView.OnScrollListener {
	final BookShelfLayout layout;

	BookShelfScrollListener(BookShelfLayout layout) {
		super();
		this.layout = layout;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (layout.externalScrollListener != null) {
			layout.externalScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (layout.externalScrollListener != null) {
			layout.externalScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}

		if (layout.isLoadMoreEnabled()) {
			// With 20 items, first 15 and 5 visible, 15 + 5 >= 20 fires. The totalItemCount check
			// stops an empty list from firing, and every qualifying onScroll call fires again.
			if (totalItemCount > 0 && (firstVisibleItem + visibleItemCount) >= totalItemCount) {
				if (layout.refreshListener != null) {
					layout.refreshListener.onLoadMore();
				}
			}
		}
	}
}
