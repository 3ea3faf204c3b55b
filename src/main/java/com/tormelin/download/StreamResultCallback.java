/*
 * Wraps downloaded bytes in a buffered in-memory input stream and hands it, with the response URL,
 * to the outer callback; errors are forwarded unchanged.
 */
package com.tormelin.download;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;

import com.d.net.transfer.DataListener;

/**
 * 将下载结果保存为输入流
 * 
 */
class StreamResultCallback extends DownloadHelper.DownloadCallback<DataListener> {
	final DownloadClient task;
	final DownloadHelper.DownloadCallback callback;

	StreamResultCallback(DownloadClient task, DownloadHelper.DownloadCallback callback) {
		super();
		this.task = task;
		this.callback = callback;
	}

	@Override
	public void onConnected(int response) {
		super.onConnected(response);
	}

	@Override
	public void onSuccess(DataListener t, String responseUrl) {
		if (callback != null && t != null) {
			byte[] data = t.getData();
			// A null holder, null data or zero-length data produces no result call at all, so the
			// outer callback then hears neither a result nor an error.
			if (data != null && data.length > 0) {
				callback.onResult(new BufferedInputStream(new ByteArrayInputStream(data)), responseUrl);
			}
		}
	};

	@Override
	public void onError(int errorCode, Exception exception) {
		if (callback != null) {
			callback.onError(errorCode, exception);
		}
	};
}
