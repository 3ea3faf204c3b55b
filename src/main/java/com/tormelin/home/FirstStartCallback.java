/*
 * Logs failures of the first-start request with Changdu.TAG: either a response whose resultState
 * is not 10000, or a load error code. Nothing else reacts to the result.
 */
package com.tormelin.home;

import android.util.Log;

import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;

class FirstStartCallback implements PullListener
{
	final Changdu homeActivity;
	
	FirstStartCallback(Changdu homeActivity)
	{
		this.homeActivity = homeActivity;
	}
	
	@Override
	public void onPulled(int requestID, Object data, NetDataLoader.LoadOptions options)
	{
		// The cast assumes the loader delivers a BaseResponse for this request.
		ProtocolData.BaseResponse response = (ProtocolData.BaseResponse) data;
		handleStartResponse(requestID, response, options);
	}

	public void handleStartResponse(int requestID,
			ProtocolData.BaseResponse response, NetDataLoader.LoadOptions options) {
		// A null response is ignored without logging; only a non-null response with a state other
		// than 10000 is logged.
		if (response != null && response.resultState != 10000) {
			Log.e(Changdu.TAG, "50016 first start error:" + response.resultState);
		}
	}

	@Override
	public void onError(int requestID, int errCode, NetDataLoader.LoadOptions options)
	{
		Log.e(Changdu.TAG, "50016 first start errorCode:" + errCode);
	}
}
