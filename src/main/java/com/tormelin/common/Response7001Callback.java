/*
 * Adapts PullListener to response 7001. onPulled casts the pulled object to Response_7001, which
 * throws ClassCastException for any other type, and forwards it to onResponse, which is empty
 * here. Errors only log the request id.
 */
package com.tormelin.common;

import com.tormelin.changdulib.util.LogUtil;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;

class Response7001Callback implements PullListener {

	final PushAppDownloadService service;

	Response7001Callback(PushAppDownloadService service) {
		this.service = service;
	}

	@Override
	public void onPulled(int id, Object target, NetDataLoader.LoadOptions options) {
		onResponse(id, (ProtocolData.Response_7001) target, options);
	}

	public void onResponse(int id, ProtocolData.Response_7001 response, NetDataLoader.LoadOptions type) {

	}

	@Override
	public void onError(int id, int error, NetDataLoader.LoadOptions type) {
		LogUtil.print(Integer.valueOf(id));
	}

}
