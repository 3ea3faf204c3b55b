/*
 * Turns a transfer's connection status into callback events. Status 0 reports a start. Any other
 * status is logged and reported as a failure whose code is that status, with no exception.
 */
package com.tormelin.download;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.download.DownloadHelper.DownloadCallback;
import com.d.net.transfer.TransferHandler.CallbackListener;

class ConnectStatusListener implements CallbackListener {
    final HttpDownloader downloader;
    final DownloadCallback callback;

	ConnectStatusListener(HttpDownloader downloader, DownloadCallback callback) {
		this.downloader = downloader;
		this.callback = callback;
	}

	@Override
	public void onData(int sessionId, int connectStatus) {
		if (connectStatus == 0) {
			if (callback != null) {
				callback.onStart(sessionId);
			}
		} else {
			Logger.info("sessionId = " + sessionId + ", connectStatus = "
					+ connectStatus);
			if (callback != null) {
				// The failure code passed on is the raw connect status, not a fixed value.
				callback.onFailure(connectStatus, (Exception) null);
			}
		}
	}

}
