/*
 * Handles the reply to the real-name query started by RealNameChecker and writes the outcome into
 * that class's static flags. A resultState of 10000 counts as success, and only then is the
 * account's hasRealName copied. An unverified account leads to a second verifyRealName call, which
 * opens the check screen.
 */
package com.tormelin.util;

import com.tormelin.BaseActivity;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;

final class RealNameResponseListener implements PullListener {
	final BaseActivity activity;
	final RealNameChecker.RealNameCallback callback;

	RealNameResponseListener(BaseActivity activity, RealNameChecker.RealNameCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	public void onPulled(int type, Object data, NetDataLoader.LoadOptions loadOptions) {
		onResponse(type, (ProtocolData.Response_1023) data, loadOptions);
	}

	public void onResponse(int type, ProtocolData.Response_1023 response,
			NetDataLoader.LoadOptions loadOptions) {
		if (activity != null)
			activity.hideWaiting();
		// Both flags are set before any call back, because verifyRealName reads requestSucceeded
		// to choose the check-screen branch.
		RealNameChecker.requestSucceeded = (response.resultState == 10000);
		RealNameChecker.hasRealName = false;
		if (response.resultState == 10000) {
			RealNameChecker.hasRealName = response.hasRealName;
			if (RealNameChecker.hasRealName) {
				if (RealNameChecker.callbackRef != null
						&& RealNameChecker.callbackRef.get() != null) {
					RealNameChecker.callbackRef.get().onPassed();
				}
			} else {
				RealNameChecker.verifyRealName(activity, callback);
			}
		} else {
			// On a server-side failure the callback is not called; only the message is shown.
			ToastUtils.showShort(response.errMsg);
		}
	}

	@Override
	public void onError(int type, int errorCode, NetDataLoader.LoadOptions loadOptions) {
		RealNameChecker.requestSucceeded = false;
		RealNameChecker.hasRealName = false;
		if (activity != null)
			activity.hideWaiting();
		ToastUtils.showShort("errorCode:" + errorCode);
	}
}
