/*
 * Forwards a nonzero transfer error code and its exception to the optional callback and logs them;
 * a code of 0 is ignored apart from releasing the client, which happens on every call.
 */
package com.tormelin.download;

import com.tormelin.changdulib.util.Logger;
import com.d.net.transfer.TransferHandler;

class TransferErrorListener implements TransferHandler.ErrorListener {
	final DownloadClient task;
	final com.tormelin.download.DownloadHelper.DownloadCallback callback;

	TransferErrorListener(DownloadClient task, com.tormelin.download.DownloadHelper.DownloadCallback callback) {
		this.task = task;
		this.callback = callback;
	}

	@Override
	public void onError(int sessionId, int errorCode, Exception exception) {
		if (errorCode != 0) {
			if (callback != null) {
				callback.onError(errorCode, exception);
			}

			Logger.debug("sessionId = " + sessionId + ", errorCode = " + errorCode);
			Logger.error(exception);
		}

		task.release();
	}
}
