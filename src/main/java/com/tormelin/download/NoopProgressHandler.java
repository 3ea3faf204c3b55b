/*
 * Start listener that ignores the session id and the content length reported when a transfer
 * begins.
 */
package com.tormelin.download;

import com.d.net.transfer.TransferHandler;

class NoopProgressHandler implements TransferHandler.StartListener {

    final DownloadClient client;

    NoopProgressHandler(DownloadClient downloadClient) {
        this.client = downloadClient;
    }

    @Override
    public void onStart(int id, int length) {
        //no-op
    }
}
