/*
 * Receives the Duiba auto-login reply and opens CreditActivity with the returned URL. Both the
 * success and the error callback first hide the waiting indicator when the activity is a
 * BaseActivity, so the indicator is cleared on every outcome. onPulled casts the raw data to
 * GetDuibaAutoLoginResponse and passes it to handleLoginResponse. A null response, or any
 * resultState other than 10000, shows the network error toast instead.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.content.Intent;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.CreditActivity;

class DuibaLoginListener implements PullListener
{
	final TurnToDuibaAction action;
	final Activity activity;

	DuibaLoginListener(TurnToDuibaAction action, Activity activity)
	{
		this.action = action;
		this.activity = activity;
	}

	@Override
	public void onPulled(int requestId, Object data, NetDataLoader.LoadOptions options)
	{
		handleLoginResponse(requestId, (ProtocolData.GetDuibaAutoLoginResponse)data, options);
	}

	public void handleLoginResponse(int requestId, ProtocolData.GetDuibaAutoLoginResponse response, NetDataLoader.LoadOptions options)
	{
		if ((activity != null) && (activity instanceof BaseActivity))
			((BaseActivity)activity).hideWaiting();
		
		if ((response != null) && (response.resultState == 10000))
		{
			Intent intent = new Intent();
			intent.setClass(activity, CreditActivity.class);
			// The colors are passed as "#RRGGBB" strings next to the url extra.
			intent.putExtra("navColor", "#0f83d0");
			intent.putExtra("titleColor", "#fafafa");
			intent.putExtra("url", response.url);
			activity.startActivity(intent);
		}
		else
		{
			ToastUtils.showResShort(R.string.network_request_error);
		}
	}

	@Override
	public void onError(int requestId, int errorCode, NetDataLoader.LoadOptions options)
	{
		if ((activity != null) && (activity instanceof BaseActivity))
			((BaseActivity)activity).hideWaiting();
		
		ToastUtils.showResShort(R.string.network_request_error);
	}
}
