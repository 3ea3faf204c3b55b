/*
 * Callbacks that one DownloadClient transfer raises at its start, its announced content length,
 * its cancelling and its failure.
 */
package com.tormelin.download;

/**
 * Follows one transfer of DownloadClient: its start, the length it announced, and its cancelling.
 */
interface DownloadStateListener {
    void onStart();

    void onProgress(int contentLength);

    void onCancel();

    void onError();
}
