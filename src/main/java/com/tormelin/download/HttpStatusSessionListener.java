/*
 * Sorts the HTTP status of a byte download. 2xx goes to onHttpStatus, and 4xx or 5xx becomes a
 * failure with code -9. Any other status is only logged, and nothing reaches the callback.
 */
package com.tormelin.download;

import android.content.Context;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.download.DownloadHelper.DownloadCallback;

class HttpStatusSessionListener extends DownloadResultListener {
    final HttpDownloader downloader;
    final DownloadCallback callback;

	HttpStatusSessionListener(HttpDownloader downloader, Context context, String url,
			DownloadCallback callback) {
		super(context, url);
		this.downloader = downloader;
		this.callback = callback;
	}

	@Override
	public void onCompleted(int sessionId, int httpStatus) {
		if (httpStatus >= 200 && httpStatus < 300) {
			if (callback != null) {
				callback.onHttpStatus(httpStatus);
			}
		} else if (httpStatus / 100 == 4 || httpStatus / 100 == 5) {
			if (callback != null) {
				callback.onFailure(-9, null);
			}
		} else {
			Logger.info("sessionId = " + sessionId
					+ ", httpStatus = " + httpStatus);
		}
	}

}
