/*
 * Logs the completion, reports either success with the builder's text or the nonzero error code,
 * then releases the client and removes the session.
 */
package com.tormelin.download;

import com.tormelin.changdulib.util.Logger;
import com.d.net.transfer.TransferHandler;

class TransferCompleteListenerPlain implements TransferHandler.CompleteListener {
	final DownloadClient task;
	final DownloadHelper.DownloadCallback callback;
	final StringBuilder builder;

	TransferCompleteListenerPlain(DownloadClient task,
			DownloadHelper.DownloadCallback callback, StringBuilder builder) {
		this.task = task;
		this.callback = callback;
		this.builder = builder;
	}

	@Override
	public void onComplete(int sessionId, int errorCode) {
		Logger.debug("sessionId = " + sessionId + ", errorCode = " + errorCode);

		if (callback != null) {
			if (errorCode == 0) {
				// The result value is the constant 0 rather than any downloaded content.
				callback.onResult(0, builder.toString());
			} else {
				callback.onError(errorCode, null);
			}
		}

		task.release();
		DownloadHelper.removeTask(sessionId);
	}
}
