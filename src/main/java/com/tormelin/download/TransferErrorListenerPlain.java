/*
 * Reports a nonzero transfer error to the callback and logs it, then releases the client and
 * removes the session from DownloadHelper.
 */
package com.tormelin.download;

import com.tormelin.changdulib.util.Logger;
import com.d.net.transfer.TransferHandler;

class TransferErrorListenerPlain implements TransferHandler.ErrorListener {

	final DownloadClient task;
	final DownloadHelper.DownloadCallback callback;

	TransferErrorListenerPlain(DownloadClient task, DownloadHelper.DownloadCallback callback) {
		this.task = task;
		this.callback = callback;
	}

	@Override
	public void onError(int sessionId, int errorCode, Exception exception) {
		if (errorCode != 0) {
			if (callback != null) {
				callback.onError(errorCode, exception);
			}

			Logger.debug("sessionId = " + sessionId + ", errorCode = "
					+ errorCode);
			Logger.error(exception);

			// Unlike the other error listeners, cleanup here happens only for nonzero codes; error
			// code 0 does nothing.
			task.release();
			DownloadHelper.removeTask(sessionId);
		}
	}
}
