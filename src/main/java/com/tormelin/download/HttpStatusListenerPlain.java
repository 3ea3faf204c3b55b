/*
 * Translates the status of a completed request for the download callback: a status from 200 to 299
 * goes to onSuccess, one whose hundreds digit is 4 or 5 (404 / 100 gives 4) goes to onError with
 * -9, and anything else is logged.
 */
package com.tormelin.download;

import android.content.Context;

import com.tormelin.changdulib.util.Logger;

class HttpStatusListenerPlain extends DownloadResultListener {
	final DownloadClient task;
	final DownloadHelper.DownloadCallback callback;

	HttpStatusListenerPlain(DownloadClient task, Context appContext,
			String url, DownloadHelper.DownloadCallback callback) {
		super(appContext, url);
		this.task = task;
		this.callback = callback;
	}

	@Override
	public void onCompleted(int sessionId, int httpStatus) {
		if ((httpStatus >= 200) && (httpStatus < 300)) {
			if (callback != null) {
				callback.onSuccess(httpStatus);
			}
		} else if ((httpStatus / 100 == 4) || (httpStatus / 100 == 5)) {
			if (callback != null) {
				callback.onError(-9, null);
			}
		} else {
			Logger.debug("sessionId = " + sessionId + ", httpStatus = "
					+ httpStatus);
		}
	}
}
