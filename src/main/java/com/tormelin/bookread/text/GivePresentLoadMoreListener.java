/*
 * Loads the next page of gift givers when the list's footer refresh fires. It appends the results
 * to the activity's giftUsers and updates the adapter. The request uses a synchronous fetch that
 * returns the response directly, not a callback.
 */
package com.tormelin.bookread.text;

import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.view.RefreshGroup;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;

class GivePresentLoadMoreListener implements RefreshGroup.RefreshListener
{
	final GivePresentActivity activity;

	GivePresentLoadMoreListener(GivePresentActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onRefresh()
	{
		NetWriter netWriter = new NetWriter();
		netWriter.append("BookId", activity.bookId);
		// The page index is advanced before the request, for example from 1 to 2, and stays
		// advanced even if the request fails.
		netWriter.append("pi", ++activity.pagination.pageIndex);
		netWriter.append("ps", activity.pagination.pageSize);

		String url = netWriter.url(40021);

		ProtocolData.Response_40021 response = activity.requestManager.fetch(NetDataLoader.DataType.ACT, 7001, url.toString(),
															   ProtocolData.Response_40021.class);

		if (response != null)
		{
			if (response.resultState == 10000)
			{

				// Only a non-empty page changes the adapter, which is then handed the whole
				// accumulated list.
				if (response.items.size() > 0)
				{
					activity.giftUsers.addAll(response.items);
					activity.itemAdapter.setItems(activity.giftUsers);
					activity.itemAdapter.notifyDataSetChanged();
				}

				// The footer is removed on every outcome: a page arrived, the state was not
				// success, or nothing came back.
				activity.removeFooter(activity.itemList, activity.footerView);
			}
			else
			{

				activity.removeFooter(activity.itemList, activity.footerView);
			}

		}
		else
		{
			activity.removeFooter(activity.itemList, activity.footerView);
		}
	}

	@Override
	public void onScrollChanged(int y)
	{

	}
}
