/*
 * Receives the reply to the whole-book purchase request that FullBookBuyDialog sends and turns it
 * into a toast. On success it hands the response back to the dialog so the dialog can close and
 * notify its listener.
 */
package com.tormelin.bookread.text;

import android.app.Activity;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;

class BuyFullBookPullCallback implements PullListener
{
	final FullBookBuyDialog dialog;
	final Activity activity;

	BuyFullBookPullCallback(FullBookBuyDialog dialog, Activity activity)
	{
		this.dialog = dialog;
		this.activity = activity;
	}

	@Override
	public void onPulled(int id, Object data, NetDataLoader.LoadOptions loadOptions)
	{
		// The loader delivers an untyped object, so this cast depends on the request having been
		// made with BuyFullBookResponse.class, as buyFullBook does.
		handleBuyResponse(id, (ProtocolData.BuyFullBookResponse) data, loadOptions);
	}

	public void handleBuyResponse(int id, ProtocolData.BuyFullBookResponse response, NetDataLoader.LoadOptions loadOptions)
	{
		// 10000 is the success state, the same value the other callbacks in this package check. A
		// success that carries no book is still reported as a failure and leaves the dialog open.
		if (response.resultState == 10000)
		{
			if(response.book!=null)
			{
				ToastUtils.showShort(activity.getResources().getString(R.string.batch_buy_all_success));
				dialog.onBuySuccess(response);
			}
			else
			{
				ToastUtils.showShort(activity.getResources().getString(R.string.batch_buy_all_fail));
			}
		} else {
			// Any other state shows the server's own error text.
			ToastUtils.showShort(response.errMsg);
		}
	}


	@Override
	public void onError(int key, int errorCode, NetDataLoader.LoadOptions loadOptions)
	{
		// Transport errors append the numeric code to the failure text; for example, code 500
		// shows the message followed by 500.
		ToastUtils.showLong(activity.getString(R.string.full_buy_failed) + errorCode);
	}
}
