/*
 * Parses downloaded bytes as an XML document through DownloadHelper.BaseDownloader.parseDocument
 * and hands the document and response URL to the outer callback; errors pass straight through with
 * their code and exception.
 */
package com.tormelin.download;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;

import org.w3c.dom.Document;

import com.tormelin.changdulib.util.Logger;
import com.d.net.transfer.DataListener;

/**
 * 将下载结果保存为xml文档对象
 *
 */
class XmlResultCallback extends DownloadHelper.DownloadCallback<DataListener> {
    final DownloadClient task;
    final DownloadHelper.DownloadCallback callback;

    XmlResultCallback(DownloadClient task, DownloadHelper.DownloadCallback callback) {
        super();
        this.task = task;
        this.callback = callback;
    }

    @Override
    public void onConnected(int response) {
        super.onConnected(response);
    }

    @Override
    public void onSuccess(DataListener t, String responseUrl) {
        byte[] data = t.getData();
        // With null data no result is delivered at all; a parse failure of any Throwable is logged
        // and the callback gets a null document instead.
        if (data != null) {
            BufferedInputStream bis = new BufferedInputStream(new ByteArrayInputStream(data));
            if (bis != null) {
                Document document = null;
                try {
                    document = DownloadHelper.BaseDownloader.parseDocument(bis);
                } catch (Throwable e) {
                    Logger.error(e);
                }
                // A callback must be supplied: it is called without a null check here and in
                // onError.
                callback.onResult(document, responseUrl);
            }
        }
    }

    @Override
    public void onError(int errorCode, Exception exception) {
        callback.onError(errorCode, exception);
    }
}
