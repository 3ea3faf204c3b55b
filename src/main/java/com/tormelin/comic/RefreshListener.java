package com.tormelin.comic;

import com.tormelin.widgets.swipe2SideLayout.TwinklingRefreshLayout;
import com.tormelin.widgets.swipe2SideLayout.RefreshListenerAdapter;

/**
 * Pull-refresh listener for the reader. Each callback updates the activity, then calls
 * finishRefreshing() or finishLoadMore() on the layout.
 */
class RefreshListener extends RefreshListenerAdapter {
	final NewComicActivity activity;

	RefreshListener(NewComicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(TwinklingRefreshLayout refreshLayout) {
		activity.refreshView();
		refreshLayout.finishRefreshing();
	}

	@Override
	public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
		activity.showEmpty();
		refreshLayout.finishLoadMore();
	}
}
