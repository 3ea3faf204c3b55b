/*
 * Pull callback that casts the pulled model to a base response and, when its result state is
 * 10000, clears the activity's list of read chapters; errors are ignored.
 */
package com.tormelin.bookread.text;

import com.tormelin.common.data.NetDataLoader.LoadOptions;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;

class BaseResponseListener implements PullListener{

	final TextViewerActivity activity;
	
	BaseResponseListener(TextViewerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onPulled(int what, Object model, LoadOptions options) {
		handleBaseResponse(what, (ProtocolData.BaseResponse) model, options);
	}
	
	public void handleBaseResponse(int protocol, ProtocolData.BaseResponse response,
			LoadOptions options) {
		// A null response or any other state leaves the read chapters untouched.
		if (response != null && response.resultState == 10000) {
			if (activity.readChapters != null) {
				activity.readChapters.clear();
			}
		}
	}

	@Override
	public void onError(int what, int resultCode, LoadOptions options) {
		
	}
}
