/*
 * Collects the body of a byte download into a holder shared with downloadBytesSync and writes the
 * outcome into a shared ResultMessage: 0 on success, -9 on error. It also forwards the start event
 * to an optional caller callback.
 */
package com.tormelin.download;

import com.tormelin.common.ResultMessage;
import com.tormelin.download.DownloadHelper.DownloadCallback;
import com.tormelin.download.DownloadHelper.ResultCallback2;
import com.d.net.transfer.DataListener;

class ByteArrayResultCallback extends
		DownloadCallback<DataListener> {

	final HttpDownloader downloader;
	final ResultCallback2 callback;
	final DataListener holder;
	final ResultMessage message;

	ByteArrayResultCallback(HttpDownloader downloader, ResultCallback2 callback,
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
		// The bytes are appended, so the holder gathers whatever both attempts of
		// downloadBytesSync deliver.
		holder.append(byteHolder.toByteArray());
		// Replaces the -90 that downloadBytesSync set before waiting.
		message.setResultCode(0);
	}

	@Override
	public void onError(int errorCode, Exception e) {
		message.setResultCode(-9);
	}

}
