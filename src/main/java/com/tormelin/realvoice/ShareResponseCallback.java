/*
 * Shows the outcome of the share report: the reply is cast to BaseResponse, and a non-empty errMsg
 * from the server is toasted; otherwise the share success string is shown.
 */
package com.tormelin.realvoice;

import android.text.TextUtils;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;

class ShareResponseCallback implements PullListener {

	final ShareCallback owner;

	ShareResponseCallback(ShareCallback owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onPulled(int ptcId, Object result,
			NetDataLoader.LoadOptions loadOptions) {
		handleResponse(ptcId, (ProtocolData.BaseResponse) result, loadOptions);
	}

	public void handleResponse(int ptcId, ProtocolData.BaseResponse response,
			NetDataLoader.LoadOptions loadOptions) {
		if (!TextUtils.isEmpty(response.errMsg)) {
			ToastUtils.showShort(response.errMsg);
		} else {
			ToastUtils.showResShort(R.string.share_success);
		}
	}

	@Override
	public void onError(int ptcId, int errorCode,
			NetDataLoader.LoadOptions loadOptions) {
		// A failed request shows the same share success string as a reply without errMsg.
		ToastUtils.showResShort(R.string.share_success);
	}

}
