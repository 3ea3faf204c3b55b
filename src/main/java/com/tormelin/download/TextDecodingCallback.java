/*
 * Decodes downloaded bytes into a string with the given charset, using UTF-8 when it is null or
 * empty, and passes the text with the response URL to the outer callback; errors are forwarded
 * unchanged.
 */
package com.tormelin.download;

import android.text.TextUtils;

import com.tormelin.changdulib.util.Logger;
import com.d.net.transfer.DataListener;

/**
 * 将下载结果保存为字符串
 * 
 */
class TextDecodingCallback extends DownloadHelper.DownloadCallback<DataListener> {
	final DownloadClient task;
	final String charset;
	final DownloadHelper.DownloadCallback callback;

	TextDecodingCallback(DownloadClient task, String charset, DownloadHelper.DownloadCallback callback) {
		this.task = task;
		this.charset = charset;
		this.callback = callback;
	}

	@Override
	public void onSuccess(DataListener t, String responseUrl) {
		byte[] data = t.getData();
		String result = null;
		if (data != null) {
			try {
				// An unsupported charset name is logged and the callback still gets a null result,
				// as it does when no data arrived.
				result = new String(data, TextUtils.isEmpty(charset) ? "UTF-8" : charset);
			} catch (Exception e) {
				Logger.error(e);
			}
		}
		if (callback != null) {
			callback.onResult(result, responseUrl);
		}
	};

	@Override
	public void onError(int errorCode, Exception exception) {
		if (callback != null) {
			callback.onError(errorCode, exception);
		}
	};
}
