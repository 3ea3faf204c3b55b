/*
 * Ends a byte download. Error code 0 hands the callback the byte holder and the text gathered by
 * the response listener, and any other code gives a failure with that code.
 */
package com.tormelin.download;

import com.tormelin.download.DownloadHelper.DownloadCallback;
import com.d.net.transfer.DataListener;
import com.d.net.transfer.TransferHandler.CompleteListener;

class StringCompletionListener implements CompleteListener {
     final HttpDownloader downloader;
     final DownloadCallback callback;
     final DataListener holder;
     final StringBuilder builder;

	StringCompletionListener(HttpDownloader downloader, DownloadCallback callback,
			DataListener holder, StringBuilder builder) {
		this.downloader = downloader;
		this.callback = callback;
		this.holder = holder;
		this.builder = builder;
	}

	@Override
	public void onComplete(int sessionId, int errorCode) {
		if (callback != null) {
			if (errorCode == 0) {
				callback.onSuccess(holder, builder.toString());
			} else {
				callback.onFailure(errorCode, null);
			}

		}

		// Reset and task removal run even without a callback, so the session is always released.
		downloader.resetState();
		DownloadHelper.removeTask(sessionId);
	}

}
