/*
 * Records a download's outcome into objects the caller holds: success copies the delivered bytes
 * into the response holder and sets the result code to 0, while any error sets it to -9.
 */
package com.tormelin.download;

import com.tormelin.common.ResultMessage;
import com.d.net.transfer.DataListener;

/**
 * 将下载结果保存为字节
 * 
 */
class BytesResultCallback extends DownloadHelper.DownloadCallback<DataListener> {
	final DownloadClient task;
	final DownloadHelper.ResultCallback2 callback;
	final DataListener response;
	final ResultMessage result;

	BytesResultCallback(DownloadClient task, DownloadHelper.ResultCallback2 callback, DataListener response, ResultMessage result) {
		this.task = task;
		this.callback = callback;
		this.response = response;
		this.result = result;
	}

	@Override
	public void onConnected(int response) {
		super.onConnected(response);
		if (callback != null) {
			// The callback is optional; a null one just skips forwarding the connect value.
			callback.onConnected(response);
		}
	}

	@Override
	public void onSuccess(DataListener t, String responseUrl) {
		response.setData(t.getData());
		result.setResultCode(0);
	};

	@Override
	public void onError(int errorCode, Exception exception) {
		result.setResultCode(-9);
	}
}
