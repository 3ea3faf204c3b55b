/*
 * Appends each response string of a session to the buffer that FileCompletionListener passes to
 * the callback on success.
 */
package com.tormelin.download;

import com.d.net.transfer.TransferHandler.ResponseListener;

class StringContentAppender implements ResponseListener {
    final HttpDownloader downloader;
    final StringBuilder buffer;

	StringContentAppender(HttpDownloader downloader, StringBuilder buffer) {
		this.downloader = downloader;
		this.buffer = buffer;
	}

	@Override
	public void onResponse(int sessionId, String array) {
		buffer.append(array);
	}

}
