/*
 * Pull callback for protocol 30010 responses. A result state of 10000 passes the response to the
 * activity's applyChapterOnlineInfo when a chapter loader exists; a null response, any other state
 * or a network error is only logged.
 */
package com.tormelin.bookread.text;

import android.util.Log;

import com.tormelin.common.data.NetDataLoader.LoadOptions;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;

class Response30010Listener implements PullListener{

	final TextViewerActivity activity;
	
	Response30010Listener(TextViewerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onPulled(int what, Object model, LoadOptions options) {
		handleResponse(what, (ProtocolData.Response_30010) model, options);
	}
	
	public void handleResponse(int what, ProtocolData.Response_30010 response,
			LoadOptions options) {
		if ((response != null) && (response.resultState == 10000)) {
			if (activity.chapterLoader != null) {
				activity.applyChapterOnlineInfo(response);
			}
		} else {
			// Logs the word null for a null response and the state number otherwise; for example,
			// a state of 20001 logs "30010 error:20001".
			String flag = response == null ? "null" : String
					.valueOf(response.resultState);
			Log.e("", "30010 error:" + flag);
		}
	}

	@Override
	public void onError(int what, int resultCode, LoadOptions options) {
		Log.e("", "30010 error code:" + resultCode);
	}
}
