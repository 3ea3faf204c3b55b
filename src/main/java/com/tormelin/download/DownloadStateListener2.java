/*
 * Adds onComplete, which gives the started transfer's session id and TransferHandler for the
 * listener to keep and stop it with.
 */
package com.tormelin.download;

import com.d.net.transfer.TransferHandler;

/**
 * A DownloadStateListener that also learns the session of a transfer once it is started, so that
 * it can stop it.
 */
interface DownloadStateListener2 extends DownloadStateListener {
    void onComplete(int sessionId, TransferHandler handler);
}
