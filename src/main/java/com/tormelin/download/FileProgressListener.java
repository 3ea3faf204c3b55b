/*
 * Forwards the byte count that arrives with the transfer's start event to the callback's
 * onProgress, and ignores it when no callback is set.
 */
package com.tormelin.download;

import com.tormelin.download.DownloadHelper.DownloadCallback;
import com.d.net.transfer.TransferHandler.StartListener;

class FileProgressListener implements StartListener {
     final HttpDownloader downloader;
     final DownloadCallback callback;

	FileProgressListener(HttpDownloader downloader, DownloadCallback callback) {
		this.downloader = downloader;
		this.callback = callback;
	}

	@Override
	public void onStart(int sessionId, int bytes) {
		if (callback != null) {
			callback.onProgress(bytes);
		}
	}
}
