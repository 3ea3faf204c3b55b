/*
 * On each response, the URL string is added to the end of the held StringBuilder; nothing else is
 * recorded and the session id is unused.
 */
package com.tormelin.download;

import com.d.net.transfer.TransferHandler;

class StringAppendNotifier implements TransferHandler.ResponseListener {

	final DownloadClient task;
	final StringBuilder builder;

	StringAppendNotifier(DownloadClient task, StringBuilder builder) {
		this.task = task;
		this.builder = builder;
	}

	@Override
	public void onResponse(int sessionId, final String responseUrl) {
		builder.append(responseUrl);
	}
}
