/*
 * Handles the second attempt of downloadBytesSync, which requests the host-replaced URL. It
 * appends into the same holder and writes the same ResultMessage as the first attempt, setting 0
 * on success or -9 on error, and passes the start event on when a caller callback is set.
 */
package com.tormelin.download;

import com.tormelin.common.ResultMessage;
import com.tormelin.download.DownloadHelper.DownloadCallback;
import com.tormelin.download.DownloadHelper.ResultCallback2;
import com.d.net.transfer.DataListener;

class ByteArrayRetryCallback extends
		DownloadCallback<DataListener> {

	final HttpDownloader downloader;
	final ResultCallback2 callback;
	final DataListener holder;
	final ResultMessage message;

	ByteArrayRetryCallback(HttpDownloader downloader, ResultCallback2 callback,
			DataListener holder, ResultMessage message) {
		this.downloader = downloader;
		this.callback = callback;
		this.holder = holder;
		this.message = message;
	}

	@Override
	public void onStart(int sessionId) {
		super.onStart(sessionId);
		if (callback != null) {
			callback.onStart(sessionId);
		}
	}

	@Override
	public void onSuccess(DataListener byteHolder, String defaultUrl) {
		holder.append(byteHolder.toByteArray());
		message.setResultCode(0);
	}

	@Override
	public void onError(int errorCode, Exception e) {
		// Any error code is reduced to -9. downloadBytesSync then sees a non-zero code and reports
		// the host replacement.
		message.setResultCode(-9);
	}

}
