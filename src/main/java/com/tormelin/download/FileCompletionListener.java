/*
 * Reports the end of a file download. Error code 0 gives the callback success with status 0 and
 * the text collected in the shared buffer, and any other code gives a failure with that code.
 */
package com.tormelin.download;

import com.tormelin.download.DownloadHelper.DownloadCallback;
import com.d.net.transfer.TransferHandler.CompleteListener;

class FileCompletionListener implements CompleteListener {
    final HttpDownloader downloader;
    final DownloadCallback callback;
    final StringBuilder buffer;

	FileCompletionListener(HttpDownloader downloader, DownloadCallback callback,
			StringBuilder buffer) {
		this.downloader = downloader;
		this.callback = callback;
		this.buffer = buffer;
	}

	@Override
	public void onComplete(int sessionId, int errorCode) {
		if (callback != null) {
			if (errorCode == 0) {
				callback.onSuccess(Integer.valueOf(0), buffer
						.toString());
			} else {
				callback.onFailure(errorCode, null);
			}
		}
		// Reset and task removal run whether or not a callback is set, so the session is always
		// released.
		downloader.resetState();
		DownloadHelper.removeTask(sessionId);
	}

}
