/*
 * Runs one file download by passing the URL, target path, resume flag and headers to
 * HttpTransfer.downloadToFile. Failures become callback errors: -2 for protocol errors, -1 for
 * timeouts and other I/O errors, and -100 for anything else. Whatever the outcome, the finally
 * block releases this requestId on the engine.
 */
package com.ralmetix.net;

import android.content.Context;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.util.HashMap;

class DownloadTask implements Runnable {

    final HttpTransfer engine;
    final String url;
    final String filePath;
    final boolean resume;
    final HashMap headers;
    final HttpCallback callback;
    final Context context;
    final int requestId;

    DownloadTask(HttpTransfer engine, String url, String filePath, boolean resume,
            HashMap headers, HttpCallback callback, Context context, int requestId) {
        this.engine = engine;
        this.url = url;
        this.filePath = filePath;
        this.resume = resume;
        this.headers = headers;
        this.callback = callback;
        this.context = context;
        this.requestId = requestId;
    }

    @Override
    public void run() {
        RandomAccessFile randomAccessFile = null;
        try {
            engine.downloadToFile(url, filePath, resume, headers, callback, context, requestId, null, null);
        } catch (ProtocolException pe) {
            engine.notifyError(requestId,
                    pe, -2, callback);
        } catch (SocketTimeoutException se) {
            engine.notifyError(requestId,
                    se, -1, callback);
        } catch (IOException ie) {
            engine.notifyError(requestId, ie,
                    -1, callback);
        } catch (Exception e) {
            engine.notifyError(requestId, e, -100, callback);
        } finally {
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            engine.release(null, requestId, null);
        }
    }

}
