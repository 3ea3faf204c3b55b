/*
 * Start listener whose handler ignores the session id and content length it is given.
 */
package com.tormelin.download;

import com.d.net.transfer.TransferHandler;

class ProgressNotifier implements TransferHandler.StartListener {
	final DownloadClient task;

	ProgressNotifier(DownloadClient task) {
		this.task = task;
	}

	@Override
	public void onStart(int sessionId, int contentLength) {

	}
}
