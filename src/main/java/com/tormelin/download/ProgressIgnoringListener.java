/*
 * Start listener that accepts the start event and does nothing with the session id or content
 * length.
 */
package com.tormelin.download;

import com.d.net.transfer.TransferHandler;

class ProgressIgnoringListener implements TransferHandler.StartListener {
	final DownloadClient task;

	ProgressIgnoringListener(DownloadClient task) {
		this.task = task;
	}

	@Override
	public void onStart(int sessionId, int contentLength) {

	}
}
