/*
 * Handles the connection status of a session: status 0 reports onConnected with the session id,
 * while any other status is logged and passed as the error code to onError with no exception.
 */
package com.tormelin.download;

import com.tormelin.changdulib.util.Logger;
import com.d.net.transfer.TransferHandler;

class SessionConnectListener implements TransferHandler.CallbackListener {
	final DownloadClient task;
	final DownloadHelper.DownloadCallback callback;

	SessionConnectListener(DownloadClient task, DownloadHelper.DownloadCallback callback) {
		this.task = task;
		this.callback = callback;
	}

	@Override
	public void onData(int sessionId, int connectStatus) {
		if (connectStatus == 0) {
			if (callback != null) {
				callback.onConnected(sessionId);
			}
		} else {
			Logger.debug("sessionId = " + sessionId + ", connectStatus = "
					+ connectStatus);

			if (callback != null) {
				callback.onError(connectStatus, null);
			}
		}
	}
}
