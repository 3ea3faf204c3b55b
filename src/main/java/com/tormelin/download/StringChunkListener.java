/*
 * Appends each response string to the buffer given at construction. The session id is ignored, so
 * one buffer serves one transfer.
 */
package com.tormelin.download;

import com.d.net.transfer.TransferHandler;

class StringChunkListener implements TransferHandler.ResponseListener {

    final HttpDownloader manager;

    final StringBuilder buffer;

    StringChunkListener(HttpDownloader downloader, StringBuilder s) {
        this.manager = downloader;
        this.buffer = s;
    }

    @Override
    public void onResponse(int id, String v) {
        buffer.append(v);
    }
}
