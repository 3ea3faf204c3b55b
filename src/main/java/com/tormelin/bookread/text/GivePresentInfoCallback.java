/*
 * Receives the gift information for GivePresentActivity. It stores the data on the activity,
 * redraws the current tab, ends the header refresh and shows the coin balance. An error shows a
 * load-error state on the current tab instead.
 */
package com.tormelin.bookread.text;

import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;

class GivePresentInfoCallback implements PullListener
{
	final GivePresentActivity activity;

	GivePresentInfoCallback(GivePresentActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onPulled(int id, Object data, NetDataLoader.LoadOptions loadOptions)
	{
		handlePresentInfo(id, (ProtocolData.Response_40018) data, loadOptions);
	}

	public void handlePresentInfo(int id, ProtocolData.Response_40018 response,
								  NetDataLoader.LoadOptions loadOptions)
	{

		// Stored before showCurrentTab so that the redraw reads the new data.
		activity.giftResponse = response;

		activity.showCurrentTab();

		activity.showCurrentTab();

		activity.finishHeaderRefresh(activity.currentTab);

		activity.setMoneyText(activity.giftResponse.coin);

		activity.hideWaitingDialog();
	}

	@Override
	public void onError(int id, int errorCode, NetDataLoader.LoadOptions loadOptions)
	{
		// Both paths finish the header refresh and hide the waiting dialog, so the spinner stops
		// whether or not the load succeeded.
		activity.showLoadError(activity.currentTab);

		activity.finishHeaderRefresh(activity.currentTab);

		activity.hideWaitingDialog();
	}
}
