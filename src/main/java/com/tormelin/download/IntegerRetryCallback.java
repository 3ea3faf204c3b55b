/*
 * Records the outcome of the retry in downloadFileSync, which requests the host-replaced URL. It
 * writes the status and default URL, or -9 on error, into the same ResultMessage that
 * downloadFileSync returns.
 */
package com.tormelin.download;

import com.tormelin.common.ResultMessage;
import com.tormelin.download.DownloadHelper.DownloadCallback;
import com.tormelin.download.DownloadHelper.ResultCallback2;

class IntegerRetryCallback extends DownloadCallback<Integer> {
    final HttpDownloader downloader;
    final ResultCallback2 userCallback;
    final ResultMessage message;
	
	IntegerRetryCallback(HttpDownloader downloader, ResultCallback2 userCallback, ResultMessage message) {
		this.downloader = downloader;
		this.userCallback = userCallback;
		this.message = message;
	}

	@Override
	public void onStart(int sessionId) {
		super.onStart(sessionId);
		if (userCallback != null) {
			userCallback.onStart(sessionId);
		}
	}

	@Override
	public void onSuccess(Integer statusCode, String defaultUrl) {
		// A non-zero status here makes downloadFileSync report the host replacement, just like an
		// error.
		message.setResultCode(statusCode);
		message.setDefaultUrl(defaultUrl);
	}

	@Override
	public void onError(int errorCode, Exception e) {
		message.setResultCode(-9);
	}

}
