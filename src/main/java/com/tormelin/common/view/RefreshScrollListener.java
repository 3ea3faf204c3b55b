/*
 * Forwards every list scroll callback to the layout's external listener, if one is set, and asks
 * the layout's refresh listener for a footer refresh once the end of the list is on screen.
 */
package com.tormelin.common.view;

import android.widget.AbsListView;

/**
 * 列表滑动监听接口
 * 
 */
class RefreshScrollListener implements AbsListView.OnScrollListener {
	final RefreshListLayout layout;

	RefreshScrollListener(RefreshListLayout layout) {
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
		// 滑到列表底部时，加载更多
		if (layout.addErrorView() && totalItemCount > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount)) {
			// Reached only when addErrorView() is true and the last item is visible, e.g. first 10
			// + visible 5 >= total 15; an empty list (total 0) never gets here.
			if (layout.refreshListener != null) {
				layout.refreshListener.onFooterRefresh();
			}
		}
	}
	
}
