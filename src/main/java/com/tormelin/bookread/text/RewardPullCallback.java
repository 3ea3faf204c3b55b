/*
 * Pull listener for a Response_40006 reply: it turns the reply into a message on
 * activity.coinHandler and, on result 10000, also passes the response to the reward_callback entry
 * in CallbackRegistry.
 */
package com.tormelin.bookread.text;

import android.os.Bundle;
import android.os.Message;

import com.tormelin.common.CallbackRegistry;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;

class RewardPullCallback implements PullListener {
	final ReWardActivity activity;

	RewardPullCallback(ReWardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPulled(int protocolCode, Object data, NetDataLoader.LoadOptions opts) {
		ProtocolData.Response_40006 response = (ProtocolData.Response_40006) data;
		
		handleResponse(protocolCode, response, opts);
	}
	
	public void handleResponse(int protocolCode, ProtocolData.Response_40006 response, NetDataLoader.LoadOptions opts){
		// A null response sends nothing, so no handler hears of the outcome.
		if(response != null){
			if(response.resultState==10000){
				if (activity.coinHandler != null) {
					// Message 0 carries response.msg as its obj.
					Message msg = activity.coinHandler.obtainMessage(0, response.msg);
					activity.coinHandler.sendMessage(msg);
				}
				// Runs even when coinHandler is null; putSerializable accepts the response only
				// because Response_40006 is Serializable.
				Bundle data = new Bundle();
				data.putSerializable("action_data", response);
				CallbackRegistry.getInstance().invokeCallback("reward_callback", data);
			}else{
				if (activity.coinHandler != null) {
					Message msg = activity.coinHandler.obtainMessage(1, response.errMsg);
					activity.coinHandler.sendMessage(msg);
				}
			}
		}
	}

	@Override
	public void onError(int protocolCode, int status, NetDataLoader.LoadOptions opts) {
		// An empty message 1 carries no obj, so the receiver gets no error text.
		if (activity.coinHandler != null)
			activity.coinHandler.sendEmptyMessage(1);
	}

}
