/*
 * Handles the reply to an auto-login request for the credit page. It always hides the activity's
 * waiting indicator first, then on a 10000 result opens CreditActivity at the returned URL, and
 * otherwise shows a network-error toast.
 */
package com.tormelin.bookshelf.usergrade;

import android.content.Intent;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.CreditActivity;

class DuibaLoginCallback implements PullListener
{
	final UserEditActivity activity;
	
	DuibaLoginCallback(UserEditActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onPulled(int requestCode, Object result, NetDataLoader.LoadOptions options) {
		handleResponse(requestCode, (ProtocolData.GetDuibaAutoLoginResponse)result, options);
	}
	
	public void handleResponse(int requestCode, ProtocolData.GetDuibaAutoLoginResponse resultObj, NetDataLoader.LoadOptions options) {
		activity.hideWaiting();
		// A null reply and any result other than 10000 both lead to the same generic error toast,
		// and the server message is not shown.
		if (null != resultObj && resultObj.resultState == 10000) {
			Intent intent = new Intent();
			intent.setClass(activity, CreditActivity.class);
			intent.putExtra("navColor", "#0f83d0");
			intent.putExtra("titleColor", "#fafafa");
			intent.putExtra("url", resultObj.url);
			activity.startActivity(intent);
			// This static field is set after startActivity and replaces any listener assigned
			// earlier.
			CreditActivity.webViewListener = new CreditWebViewCallback(this);
		} else {
			ToastUtils.showResShort(R.string.network_request_error);
		}
	}

	@Override
	public void onError(int requestCode, int errorCode, NetDataLoader.LoadOptions options) {
		activity.hideWaiting();
		ToastUtils.showResShort(R.string.network_request_error);
	}
}
