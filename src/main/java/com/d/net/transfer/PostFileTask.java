/*
 * Uploads a local file as a POST body and reports only the response code and headers. If the file
 * cannot be opened, status -1 with code -4 is reported before any connection is made. Otherwise
 * the connection is registered under the request id, and the file is written through writeBody in
 * fixed-length mode. The status code is reported as status 1 after the headers are stored. The
 * finally block closes the file stream and then the connection, whether the upload succeeded or
 * failed.
 */
package com.d.net.transfer;

import android.content.Context;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.util.HashMap;

/**
 * post 提交请求任务,参数为文件
 */
class PostFileTask implements Runnable {
    final int requestId;
    final String filePath;
    final TransferHandler callback;
    final Context context;
    final String url;
    final HashMap headers;
    final HttpTransfer owner;

    PostFileTask(HttpTransfer owner,String filePath, int requestId, TransferHandler callback, Context context, String url, HashMap headers) {
        this.owner = owner;
        this.filePath = filePath;
        this.requestId = requestId;
        this.callback = callback;
        this.context = context;
        this.url = url;
        this.headers = headers;
    }

    @Override
    public void run() {
        final FileInputStream stream;
        final long length;
        try {
            final File file = new File(filePath);
            // A missing or unreadable file makes FileInputStream throw FileNotFoundException,
            // which is caught as an IOException.
            stream = new FileInputStream(file);
            // Parsing the string form of file.length() returns the same long value.
            length = Long.parseLong(String.valueOf(file.length()));
        } catch (IOException e) {
            e.printStackTrace();
            HttpTransfer.notifyStatus(owner, -1, requestId, -4, e, 0, callback);
            return;
        }
        HttpURLConnection connection = null;
        try {
            connection = HttpTransfer.openConnection(owner, context, url, headers, requestId, callback);
            if (null == connection) return;
            connection.setRequestMethod("POST");
            // Length is the file size in bytes.
            connection.setRequestProperty("CONTENT-LENGTH", String.valueOf(length));
            connection.setUseCaches(false);
            connection.setDoOutput(true);
            // Registering before the upload makes the connection reachable by request id while the
            // file is written.
            HttpTransfer.connections.put(requestId, connection);
            // The body is streamed with the file's length instead of being buffered whole in
            // memory. It must be set before getOutputStream.
            connection.setFixedLengthStreamingMode(length);
            final BufferedOutputStream bos = new BufferedOutputStream(connection.getOutputStream());
            // The flag passed is true, matching PostDataTask's call to the same method.
            owner.writeBody(bos, stream, requestId, length, "CNetHttpTransfer.netPostFile", true, callback);
            // getResponseCode blocks until the status line arrives after the last body byte.
            int responseCode = connection.getResponseCode();
            HttpTransfer.storeHeaders(owner, requestId, connection.getHeaderFields());
            HttpTransfer.notifyStatus(owner, 1, requestId, responseCode, null, 0, callback);
        } catch (ProtocolException e) {
            HttpTransfer.notifyError(owner, requestId, e, -2, callback);
        } catch (IOException e) {
            HttpTransfer.notifyError(owner, requestId, e, -1, callback);
        } catch (Exception e) {
            HttpTransfer.notifyError(owner, requestId, e, -100, callback);
        } finally {
            try {
                // stream is always assigned here, because a failed open returned before this try.
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The connection is closed on every path, including the early return when
            // openConnection gives null.
            owner.closeConnection(connection, requestId, null);
        }
    }
}
