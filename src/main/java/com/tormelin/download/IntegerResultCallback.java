/*
 * Records the outcome of the first attempt in downloadFileSync. On success it stores the reported
 * status code and default URL in the shared ResultMessage; on error it stores -9. The start event
 * goes to an optional user callback.
 */
package com.tormelin.download;

import com.tormelin.common.ResultMessage;
import com.tormelin.download.DownloadHelper.DownloadCallback;
import com.tormelin.download.DownloadHelper.ResultCallback2;

class IntegerResultCallback extends  DownloadCallback<Integer>{
	final HttpDownloader downloader;
	final ResultCallback2 userCallback;
	final ResultMessage result;

	IntegerResultCallback(HttpDownloader downloader, ResultCallback2 userCallback, ResultMessage result) {
		this.downloader = downloader;
		this.userCallback = userCallback;
		this.result = result;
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
		// The status is stored as reported. downloadFileSync treats anything but 0 as failure, so
		// a non-zero success status still triggers the retry.
		result.setResultCode(statusCode);
		result.setDefaultUrl(defaultUrl);
	}

	@Override
	public void onError(int errorCode, Exception e) {
		result.setResultCode(-9);
	}

}
