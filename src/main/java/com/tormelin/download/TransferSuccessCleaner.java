/*
 * Handles a session failure event: the optional callback gets onError with code 0 and a null
 * exception, the optional state listener gets onCancel, and the client is then released without
 * removing the session.
 */
package com.tormelin.download;

import com.d.net.transfer.TransferHandler;

class TransferSuccessCleaner implements TransferHandler.FailListener {
	final DownloadClient task;
	final com.tormelin.download.DownloadHelper.DownloadCallback callback;
	final DownloadStateListener progressHandler;

	TransferSuccessCleaner(DownloadClient task,
			com.tormelin.download.DownloadHelper.DownloadCallback callback,
			DownloadStateListener progressHandler) {
		this.task = task;
		this.callback = callback;
		this.progressHandler = progressHandler;
	}

	@Override
	public void onFail(int sessionId) {
		if (callback != null) {
			callback.onError(0, null);
		}

		if (progressHandler != null) {
			progressHandler.onCancel();
		}

		task.release();
	}
}
