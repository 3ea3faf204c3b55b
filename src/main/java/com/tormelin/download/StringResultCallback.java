/*
 * Accumulates a text download into a StringBuilder and a ResultMessage: success appends the text
 * and sets the code to 0, any error sets it to -9 and leaves the builder as it was.
 */
package com.tormelin.download;

import com.tormelin.common.ResultMessage;

class StringResultCallback extends DownloadHelper.DownloadCallback<String> {
	final DownloadClient task;
	final DownloadHelper.ResultCallback2 callback;
	final StringBuilder builder;
	final ResultMessage result;

	StringResultCallback(DownloadClient task, DownloadHelper.ResultCallback2 callback, StringBuilder builder, ResultMessage result) {
		this.task = task;
		this.callback = callback;
		this.builder = builder;
		this.result = result;
	}

	@Override
	public void onConnected(int response) {
		super.onConnected(response);
		if (callback != null) {
			// Connect values reach the optional callback as progress.
			callback.onProgress(response);
		}
	}

	@Override
	public void onSuccess(String t, String responseUrl) {
		builder.append(t);
		result.setResultCode(0);
	}

	@Override
	public void onError(int errorCode, Exception exception) {
		result.setResultCode(-9);
	}
}
