/*
 * Routes a session's connect status to the download callback, with a trace log on every call: 0
 * gives onConnected(sessionId), any other value is logged with the session id and sent to onError
 * as the error code.
 */
package com.tormelin.download;

import com.tormelin.changdulib.util.Logger;
import com.d.net.transfer.TransferHandler;

class SessionConnectLogger implements TransferHandler.CallbackListener {
	final DownloadClient task;
	final DownloadHelper.DownloadCallback callback;

	SessionConnectLogger(DownloadClient task, DownloadHelper.DownloadCallback callback) {
		this.task = task;
		this.callback = callback;
	}

	@Override
	public void onData(int sessionId, int connectStatus) {
		Logger.trace();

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
