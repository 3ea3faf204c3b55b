/*
 * DownloadClient.fetchIntegerWithHandler uses this as its response listener. It appends each
 * response chunk to the shared buffer in arrival order, and StringCompletionCollector reads that
 * buffer on completion.
 */
package com.tormelin.download;

import com.d.net.transfer.TransferHandler;

class StringChunkCollector implements TransferHandler.ResponseListener {

    final DownloadClient client;

    final StringBuilder buffer;

    StringChunkCollector(DownloadClient downloadClient, StringBuilder s) {
        this.client = downloadClient;
        this.buffer = s;
    }

    @Override
    public void onResponse(int id, String v) {
        buffer.append(v);
    }
}
