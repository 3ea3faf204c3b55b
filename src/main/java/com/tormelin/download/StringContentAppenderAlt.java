/*
 * Appends each response string of a session to the builder that StringCompletionListener passes to
 * the callback on success.
 */
package com.tormelin.download;

import com.d.net.transfer.TransferHandler.ResponseListener;

class StringContentAppenderAlt implements ResponseListener {
    final HttpDownloader downloader;
    final StringBuilder builder;

	StringContentAppenderAlt(HttpDownloader downloader, StringBuilder builder) {
		this.downloader = downloader;
		this.builder = builder;
	}

	@Override
	public void onResponse(int sessionId, String array) {
		builder.append(array);
	}

}
