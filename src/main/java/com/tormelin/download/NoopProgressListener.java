/*
 * Start listener whose onStart does nothing with the id or content length it receives.
 */
package com.tormelin.download;

import com.d.net.transfer.TransferHandler;

class NoopProgressListener implements TransferHandler.StartListener {

    final DownloadClient client;

    NoopProgressListener(DownloadClient downloadClient) {
        this.client = downloadClient;
    }

    @Override
    public void onStart(int id, int length) {
        //no-op
    }
}
