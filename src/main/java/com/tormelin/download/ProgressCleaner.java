/*
 * When a transfer starts, reports its content length to the optional state listener through
 * onProgress; the session id is not used.
 */
package com.tormelin.download;

import com.d.net.transfer.TransferHandler;

class ProgressCleaner implements TransferHandler.StartListener {
	final DownloadClient task;
	final DownloadStateListener progressHandler;

	ProgressCleaner(DownloadClient task,
			DownloadStateListener progressHandler) {
		this.task = task;
		this.progressHandler = progressHandler;
	}

	@Override
	public void onStart(int sessionId, int contentLength) {
		if (progressHandler != null) {
			progressHandler.onProgress(contentLength);
		}
	}
}
