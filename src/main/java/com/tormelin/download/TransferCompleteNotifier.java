/*
 * Completion handler that gives the callback either the response holder plus collected builder
 * text (error code 0) or the nonzero error code, then frees the client and unregisters the session
 * id with DownloadHelper.
 */
package com.tormelin.download;

import com.d.net.transfer.DataListener;
import com.d.net.transfer.TransferHandler;

class TransferCompleteNotifier implements TransferHandler.CompleteListener {
	final DownloadClient task;
	final com.tormelin.download.DownloadHelper.DownloadCallback callback;
	final DataListener response;
	final StringBuilder builder;

	TransferCompleteNotifier(DownloadClient task,
			com.tormelin.download.DownloadHelper.DownloadCallback callback,
			DataListener response, StringBuilder builder) {
		this.task = task;
		this.callback = callback;
		this.response = response;
		this.builder = builder;
	}

	@Override
	public void onComplete(int sessionId, int errorCode) {
		if (callback != null) {
			if (errorCode == 0) {
				callback.onResult(response, builder.toString());
			} else {
				callback.onError(errorCode, null);
			}
		}

		// Cleanup runs even when the callback is null.
		task.release();
		DownloadHelper.removeTask(sessionId);
	}
}
