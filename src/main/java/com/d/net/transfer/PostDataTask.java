/*
 * POSTs a byte array and reports only the response code and headers; no response body is read. A
 * null array is reported as status -1 with code -2 before any connection is opened. Otherwise the
 * body length is declared in CONTENT-LENGTH, and the connection is registered under the request id
 * before the upload starts. The body is written through writeBody, the status line is awaited,
 * headers are stored, and the code is reported as status 1. The finally block closes the byte
 * stream and then the connection.
 */
package com.d.net.transfer;

import android.content.Context;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.util.HashMap;

/**
 * post 提交请求任务,参数为数据
 */
class PostDataTask implements Runnable {
    final byte[] data;
    final int requestId;
    final TransferHandler callback;
    final Context context;
    final String url;
    final HashMap headers;
    final HttpTransfer owner;

    PostDataTask(HttpTransfer owner,byte[] data, int requestId, TransferHandler callback, Context context, String url, HashMap headers) {
        this.owner = owner;
        this.data = data;
        this.requestId = requestId;
        this.callback = callback;
        this.context = context;
        this.url = url;
        this.headers = headers;
    }

    @Override
    public void run() {
        // This return happens before the try, so neither the stream close nor closeConnection
        // runs.
        if (null == data) {
            HttpTransfer.notifyStatus(owner, -1, requestId, -2, null, 0, callback);
            return;
        }
        // The stream is created outside the try so the finally block can close it on every path.
        final InputStream stream = new ByteArrayInputStream(data);
        HttpURLConnection connection = null;
        try {
            // An empty array gives length 0, so CONTENT-LENGTH is "0" and writeBody still runs.
            final long length = data.length;
            connection = HttpTransfer.openConnection(owner, context, url, headers, requestId, callback);
            if (null == connection) return;
            connection.setRequestMethod("POST");
            connection.setUseCaches(false);
            connection.setRequestProperty("CONTENT-LENGTH", String.valueOf(length));
            connection.setDoOutput(true);
            // Registering before the write makes the connection reachable by request id during the
            // upload.
            HttpTransfer.connections.put(requestId, connection);
            BufferedOutputStream bos = new BufferedOutputStream(connection.getOutputStream());
            owner.writeBody(bos, stream, requestId, length, "CNetHttpTransfer.netPostData", true, callback);
            // getResponseCode blocks until the server's status line arrives after the body is
            // sent.
            int responseCode = connection.getResponseCode();
            HttpTransfer.storeHeaders(owner, requestId, connection.getHeaderFields());
            HttpTransfer.notifyStatus(owner, 1, requestId, responseCode, null, 0, callback);
        } catch (ProtocolException e) {
            HttpTransfer.notifyError(owner, requestId, e, -2, callback);
        } catch (IOException e) {
            HttpTransfer.notifyError(owner, requestId, e, -1, callback);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            HttpTransfer.notifyStatus(owner, -1, requestId, -3, e, 0, callback);
        } catch (Exception e) {
            HttpTransfer.notifyError(owner, requestId, e, -100, callback);
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            owner.closeConnection(connection, requestId, null);
        }
    }
}
