/*
 * Receives the server's reply to the install report sent by DownloadGameActivity.reportInstall. It
 * casts the reply to BaseResponse and checks its result state, and it leaves the list unchanged on
 * success and on error.
 */
package com.tormelin.game;

import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;

class InstallReportListener implements PullListener {
	final DownloadGameActivity activity;

	InstallReportListener(DownloadGameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPulled(int protocolNumber, Object data, NetDataLoader.LoadOptions loadOptions) {
		// The fetch asked for ProtocolData.BaseResponse, so the data object is cast to that type;
		// null passes through to handleResponse.
		ProtocolData.BaseResponse ds = (ProtocolData.BaseResponse)data;
		handleResponse(protocolNumber, ds, loadOptions);
	}

	public void handleResponse(int protocolNumber, ProtocolData.BaseResponse response,
							   NetDataLoader.LoadOptions loadOptions) {
		if (response != null && response.resultState == 10000) {
		}
	}

	@Override
	public void onError(int errorType, int protocolNumber, NetDataLoader.LoadOptions loadOptions) {
	}
}
