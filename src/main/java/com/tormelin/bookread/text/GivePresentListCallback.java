/*
 * Receives the first page of gift givers for GivePresentActivity and refreshes the current tab. It
 * keeps the items in giftUsers, the list that GivePresentLoadMoreListener later appends further
 * pages to.
 */
package com.tormelin.bookread.text;

import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;

class GivePresentListCallback implements PullListener
{
	final GivePresentActivity activity;

	GivePresentListCallback(GivePresentActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onPulled(int id, Object data, NetDataLoader.LoadOptions loadOptions)
	{
		handleListResult(id, (ProtocolData.Response_40021) data, loadOptions);
	}

	public void handleListResult(int id, ProtocolData.Response_40021 response,
								 NetDataLoader.LoadOptions loadOptions)
	{
		activity.itemResponse = response;

		activity.showCurrentTab();

		activity.showCurrentTab();

		activity.finishHeaderRefresh(activity.currentTab);

		activity.hideWaitingDialog();

		// giftUsers keeps its earlier contents when the response has no items.
		if (response.items != null)
		{
			activity.giftUsers = response.items;
		}
	}

	@Override
	public void onError(int id, int errorCode, NetDataLoader.LoadOptions loadOptions)
	{
		// An error marks the current tab as failed and stops both the header refresh and the
		// waiting dialog.
		activity.showLoadError(activity.currentTab);

		activity.finishHeaderRefresh(activity.currentTab);

		activity.hideWaitingDialog();
	}
}
