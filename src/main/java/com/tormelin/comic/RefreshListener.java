package com.tormelin.comic;

import com.tormelin.widgets.swipe2SideLayout.TwinklingRefreshLayout;
import com.tormelin.widgets.swipe2SideLayout.ad;

/**
 * Pull-refresh listener for the reader. Each callback updates the activity, then calls g() or h()
 * on the layout.
 */
class RefreshListener extends ad {
	final NewComicActivity activity;

	RefreshListener(NewComicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(TwinklingRefreshLayout refreshLayout) {
		activity.refreshView();
		refreshLayout.g();
	}

	@Override
	public void b(TwinklingRefreshLayout refreshLayout) {
		activity.showEmpty();
		refreshLayout.h();
	}
}
