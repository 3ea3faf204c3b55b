/*
 * Handles a transfer error for a file download. A non-zero code is reported to the callback with
 * its exception and then logged. A code of 0 reports nothing.
 */
package com.tormelin.download;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.download.DownloadHelper.DownloadCallback;
import com.d.net.transfer.TransferHandler.ErrorListener;

class FileErrorListener implements ErrorListener {
     final HttpDownloader downloader;
     final DownloadCallback callback;

	FileErrorListener(HttpDownloader downloader, DownloadCallback callback) {
		this.downloader = downloader;
		this.callback = callback;
	}

	@Override
	public void onError(int sessionId, int errorCode, Exception e) {
		if (errorCode != 0) {
			if (callback != null) {
				callback.onFailure(errorCode, e);
			}
			Logger.info("sessionId = " + sessionId + ", errorCode = "
					+ errorCode);
			Logger.logException(e);
		}
		// Runs even for code 0 or with no callback, so the session is always released.
		downloader.resetState();
		DownloadHelper.removeTask(sessionId);
	}

}
