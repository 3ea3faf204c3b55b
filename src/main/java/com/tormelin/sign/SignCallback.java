/*
 * Handles the sign-in reply (protocol 40047). It hides the waiting indicator and toasts the server
 * message. When resultState is 10000 it calls loadSignInfo to reload the page data. It then calls
 * updateSignState whatever the result. On a network error it logs, toasts a generic error and
 * hides the waiting indicator.
 */
package com.tormelin.sign;

import android.util.Log;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader.LoadOptions;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData.BaseResponse;

class SignCallback implements PullListener {

	private final SignActivity activity;

	SignCallback(SignActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPulled(int resultCode, Object result, LoadOptions options) {
		BaseResponse response = (BaseResponse) result;
		bindSignResult(resultCode, response, options);
	}

	/**
	 * 40047签到协议返回
	 *
	 * @param resultCode
	 * @param response
	 * @param options
	 */
	public void bindSignResult(int resultCode, BaseResponse response,
							   LoadOptions options) {
		activity.hideWaiting();

		ToastUtils.showShort(response.errMsg);
		// 签到成功
		if (response.resultState == 10000) {
			activity.loadSignInfo();
		}
		// Runs for failed results too, and after any reload has been requested.
		activity.updateSignState();
	}

	@Override
	public void onError(int resultCode, int protocol, LoadOptions options) {
		Log.e("UserMessageActivity",
				"pullNdData 40047 error:" + protocol);
		ToastUtils.showResShort(R.string.network_request_error);
		activity.hideWaiting();
	}

}
