/*
 * Decodes a downloaded byte payload into text and hands it to a String callback. Errors pass
 * straight through with their code and exception. Decoding uses the given charset, or UTF-8 when
 * that charset is null or empty.
 */
package com.tormelin.download;

import android.text.TextUtils;

import com.tormelin.changdulib.util.Logger;
import com.d.net.transfer.DataListener;

class DecodedStringCallback extends DownloadHelper.DownloadCallback<DataListener> {

    final HttpDownloader manager;

    final String charset;

    final DownloadHelper.DownloadCallback<String> callback;

    DecodedStringCallback(HttpDownloader downloader, String s, DownloadHelper.DownloadCallback<String> callback) {
        this.manager = downloader;
        this.charset = s;
        this.callback = callback;
    }

    @Override
    public void onSuccess(final DataListener p, String key) {
        byte[] data = p.getData();
        String content = null;
        if (data != null) {
            try {
                // For example, a charset of "" decodes as UTF-8. An unsupported name makes the
                // String constructor throw, which is logged and leaves content null.
                content = new String(data, TextUtils.isEmpty(charset) ? "UTF-8":charset);
            } catch (java.lang.Exception ex) {
                Logger.error(ex);
            }
        }
        // The callback is still called with null content when the payload had no bytes or decoding
        // failed, so receivers must accept null.
        if (callback != null)
            callback.onSuccess(content, key);

    }

    @Override
    public void onError(int code, Exception e) {
        if (callback != null)
            callback.onError(code, e);

    }
}
