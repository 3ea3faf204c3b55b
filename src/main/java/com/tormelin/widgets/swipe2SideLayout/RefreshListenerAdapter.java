/*
 * Empty default callbacks for the pull-to-refresh layout, so a listener overrides only the edge it
 * reacts to.
 */
package com.tormelin.widgets.swipe2SideLayout;

/**
 * Listener of a {@link TwinklingRefreshLayout}: onRefresh is called when a pull from the top is
 * released past the mark, onLoadMore for a pull from the bottom. Subclasses override the ones
 * they need.
 */
public abstract class RefreshListenerAdapter {

	public void onRefresh(TwinklingRefreshLayout refreshLayout) {
	}

	public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
	}
}
