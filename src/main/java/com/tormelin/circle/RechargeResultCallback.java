/*
 * Reports the outcome of a recharge request. On result 10000 it shows a success toast, refetches
 * the account through requestAccount, closes the popup and resets the selection to the first
 * option. Otherwise it shows the server message or a generic failure. The waiting indicator is
 * hidden after every response and every error.
 */
package com.tormelin.circle;

import android.text.TextUtils;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;

class RechargeResultCallback implements PullListener {
	/**
	 * Kept only to reach its activity.
	 */
	final RechargeClickListener owner;
	RechargeResultCallback(RechargeClickListener a){
		this.owner = a;
	}

	@Override
	public void onPulled(int protocolId, Object data, NetDataLoader.LoadOptions options) {
		handleResult(protocolId, (ProtocolData.BaseResponse)data, options);
	}
	
	public void handleResult(int protocolId, ProtocolData.BaseResponse response, NetDataLoader.LoadOptions options){
		if (response != null && response.resultState == 10000) {
			ToastUtils.showResShort(R.string.dui_success);
			owner.activity.requestAccount();					
			owner.activity.popupWindow.dismiss();
			owner.activity.selectedIndex = 0;
		} else {
			// A null response or an empty errMsg falls back to the generic failure string.
			if(response != null && !TextUtils.isEmpty(response.errMsg)){
				ToastUtils.showShort(response.errMsg);
			}else{
				ToastUtils.showResShort(R.string.dui_failed);
			}				
		}
		owner.activity.hideWaiting();
	}

	@Override
	public void onError(int protocolId, int errorCode, NetDataLoader.LoadOptions options) {
		ToastUtils.showResShort(R.string.dui_failed);
		owner.activity.hideWaiting();
	}
}
