/*
 * Handles the page info response for the activity. Each result is cast to
 * ProtocolData.Response_111; only a resultState of 10000 is passed to applyPageInfo, and any other
 * state shows the server's errMsg when that is non-empty. Network errors show the network anomaly
 * toast instead.
 */
package com.tormelin.realvoice;

import android.text.TextUtils;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;

class ResponseCallback implements PullListener {

	final RealVoiceActivity owner;

	ResponseCallback(RealVoiceActivity owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onPulled(int ptcId, Object result,
			NetDataLoader.LoadOptions loadOptions) {
		handleResponse(ptcId, (ProtocolData.Response_111) result, loadOptions);
	}

	public void handleResponse(int ptcId, ProtocolData.Response_111 response,
			NetDataLoader.LoadOptions loadOptions) {
		if (response.resultState == 10000) {
			owner.applyPageInfo(response);
		} else {
			if (!TextUtils.isEmpty(response.errMsg)) {
				ToastUtils.showShort(response.errMsg);
			}
		}
	}

	@Override
	public void onError(int ptcId, int errorCode,
			NetDataLoader.LoadOptions loadOptions) {
		ToastUtils.showResShort(R.string.network_anomaly);
	}
}
