/*
 * Handles a transfer error: for a nonzero code it tells the state listener, forwards the code and
 * exception to the callback and logs both; the client is released in every case, including code 0,
 * but the session is not removed from DownloadHelper here.
 */
package com.tormelin.download;

import com.tormelin.changdulib.util.Logger;
import com.d.net.transfer.TransferHandler;

class TransferErrorCleaner implements TransferHandler.ErrorListener {
	final DownloadClient task;
	final DownloadStateListener progressHandler;
	final com.tormelin.download.DownloadHelper.DownloadCallback callback;

	TransferErrorCleaner(DownloadClient task,
			DownloadStateListener progressHandler,
			com.tormelin.download.DownloadHelper.DownloadCallback callback) {
		this.task = task;
		this.progressHandler = progressHandler;
		this.callback = callback;
	}

	@Override
	public void onError(int sessionId, int errorCode, Exception exception) {
		Logger.trace();

		if (errorCode != 0) {
			if (progressHandler != null) {
				progressHandler.onError();
			}

			if (callback != null) {
				callback.onError(errorCode, exception);
			}

			Logger.debug("sessionId = " + sessionId + ", errorCode = "
					+ errorCode);
			Logger.error(exception);
		}

		task.release();
	}
}
