package com.tormelin.widgets.swipe2SideLayout;

/**
 * Listener of a {@link TwinklingRefreshLayout}: a is called when a pull from the top is released
 * past the mark (refresh), b for a pull from the bottom (load more). Subclasses override the ones
 * they need.
 */
public abstract class ad {

	public void a(TwinklingRefreshLayout refreshLayout) {
	}

	public void b(TwinklingRefreshLayout refreshLayout) {
	}
}
