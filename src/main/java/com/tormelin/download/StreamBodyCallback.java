package com.tormelin.download;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.InputStream;

import com.d.net.transfer.DataListener;

/**
 * Adapts a byte-payload callback to an InputStream callback. The received bytes are wrapped in a
 * BufferedInputStream over a ByteArrayInputStream, together with the same key. Errors pass through
 * unchanged.
 */
class StreamBodyCallback extends DownloadHelper.DownloadCallback<DataListener> {

    final HttpDownloader manager;

    final DownloadHelper.DownloadCallback<InputStream> callback;

    StreamBodyCallback(HttpDownloader downloader, DownloadHelper.DownloadCallback<InputStream> callback) {
        this.manager = downloader;
        this.callback = callback;
    }

    @Override
    public void onConnected(int sessionId) {
        // Only the base behavior runs here. Nothing is forwarded to the InputStream callback.
        super.onConnected(sessionId);
    }

    @Override
    public void onSuccess(final DataListener p, String key) {
        // No callback call at all is made when the callback or holder is null, or when the payload
        // is null or empty. So a zero-length body produces neither onSuccess nor onError.
        if (callback != null && p != null) {
            byte[] data = p.getData();
            if (data != null && data.length > 0) {
                callback.onSuccess(
                        new BufferedInputStream(new ByteArrayInputStream(data)),
                        key);
            }
        }

    }

    @Override
    public void onError(int code, Exception e) {
        if (callback != null)
            callback.onError(code, e);
    }
}
