/*
 * Pull-to-refresh handler that reloads the gift information of GivePresentActivity through
 * requestGiftList; scroll changes are ignored.
 */
package com.tormelin.bookread.text;

import com.tormelin.common.view.RefreshGroup;

class GivePresentPullRefreshListener implements RefreshGroup.RefreshListener
{
	final GivePresentActivity activity;

	GivePresentPullRefreshListener(GivePresentActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onRefresh()
	{
		activity.requestGiftList();
	}

	@Override
	public void onScrollChanged(int y)
	{

	}
}
