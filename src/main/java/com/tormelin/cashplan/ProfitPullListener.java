/*
 * Receives the Response_50040 profit reply for CashProfitActivity. A success state binds the reply
 * into the activity's holder, and any other state or a network error shows a message. The waiting
 * indicator is hidden depending on showLoading.
 */
package com.tormelin.cashplan;

import com.tormelin.R;
import com.tormelin.common.MessageHelper;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;

class ProfitPullListener implements PullListener {
	final CashProfitActivity activity;
	final boolean showLoading;
	ProfitPullListener(CashProfitActivity activity,boolean showLoading) {
		this.activity = activity;
		this.showLoading = showLoading;
	}

	@Override
	public void onPulled(int types, Object data,
			NetDataLoader.LoadOptions loadOptions) {
		// The cast relies on the request having named Response_50040 as its result class.
		onProfitResponse(types, (ProtocolData.Response_50040) data, loadOptions);
	}

	public void onProfitResponse(int input, ProtocolData.Response_50040 data, NetDataLoader.LoadOptions loadOptions) {
		if (data.resultState == 10000) {
			activity.bindResponse(activity.holder, data);
		} else {
			MessageHelper.showMessage(data.errMsg);
		}
		if(!showLoading){
			activity.hideWaiting();
		}
	}
	
	@Override
	public void onError(int i, int responseCode, NetDataLoader.LoadOptions loadOptions) {
		MessageHelper.showMessage(R.string.network_request_error);
		if(!showLoading){
			activity.hideWaiting();
		}
	}
}
