/*
 * Turns a byte payload into an XML Document for a Document callback. The bytes are parsed with
 * DownloadHelper.BaseDownloader.parseDocument, and any parse failure is logged and turned into a
 * null document instead of an error. Errors from the transfer go straight to the callback.
 */
package com.tormelin.download;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;

import org.w3c.dom.Document;

import com.tormelin.changdulib.util.Logger;
import com.d.net.transfer.DataListener;

class XmlBodyCallback extends DownloadHelper.DownloadCallback<DataListener> {

    final HttpDownloader manager;

    final DownloadHelper.DownloadCallback<Document> callback;

    XmlBodyCallback(HttpDownloader downloader, DownloadHelper.DownloadCallback<Document> callback) {
        this.manager = downloader;
        this.callback = callback;
    }

    @Override
    public void onConnected(int sessionId) {
        super.onConnected(sessionId);
    }

    @Override
    public void onSuccess(final DataListener p, String key) {
        byte[] data = p.getData();
        Document document = null;
        // When the payload has no bytes, the callback receives nothing at all.
        if (data != null) {
            BufferedInputStream bufferedInputStream = new BufferedInputStream(new ByteArrayInputStream(data));
            if (bufferedInputStream != null) {
                try {
                    // Catching Throwable means even errors during parsing end up as a null
                    // document. The callback below then still gets onSuccess.
                    document = DownloadHelper.BaseDownloader.parseDocument(bufferedInputStream);
                } catch (Throwable tx) {
                    Logger.error(tx);
                }
                callback.onSuccess(document, key);
            }
        }
    }

    @Override
    public void onError(int code, Exception e) {
        callback.onError(code, e);
    }
}
