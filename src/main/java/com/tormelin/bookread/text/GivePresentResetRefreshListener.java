/*
 * Refresh handler that restarts paging for the gift giver list: it creates a fresh Pagination at
 * page 1 and then sends a new list request.
 */
package com.tormelin.bookread.text;

import com.tormelin.common.view.RefreshGroup;
import com.tormelin.netprotocol.BaseNdData;

class GivePresentResetRefreshListener implements RefreshGroup.RefreshListener
{
	final GivePresentActivity activity;

	GivePresentResetRefreshListener(GivePresentActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onRefresh()
	{
		// Because the index is reset to 1, the next load-more asks for page 2.
		activity.pagination = new BaseNdData.Pagination();
		activity.pagination.pageIndex = 1;
		activity.requestItemList();
	}

	@Override
	public void onScrollChanged(int y)
	{

	}
}
