/*
 * POSTs an optional byte body and saves the response into a local file. A body and a
 * CONTENT-LENGTH header are sent only when data is non-null and non-empty. The connection is
 * registered under the request id after the body is written. The response code is read, headers
 * are stored, and the code is reported as status 1. The target path is built from the url and
 * fileName, and its size is checked; -1 ends the task. The file is then opened, and sendFile
 * writes the response into it from offset 0. Exceptions are reported as in the other tasks, and
 * the finally block always closes the connection.
 */
package com.d.net.transfer;

import android.content.Context;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.util.HashMap;

/**
 * post 提交请求任务,参数为数据,获取返回文件
 */
class PostDataAndFetchFileTask implements Runnable {
    final int requestId;
    final byte[] data;
    final TransferHandler callback;
    final String fileName;
    final Context context;
    final String url;
    final HashMap headers;
    final HttpTransfer owner;

    PostDataAndFetchFileTask(HttpTransfer owner, Context context, String url, HashMap headers, int requestId, TransferHandler callback, byte[] data, String fileName) {
        this.owner = owner;
        this.context = context;
        this.url = url;
        this.headers = headers;
        this.requestId = requestId;
        this.callback = callback;
        this.data = data;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            connection = HttpTransfer.openConnection(owner, context, url, headers, requestId, callback);
            if (null == connection) return;
            connection.setRequestMethod("POST");
            connection.setUseCaches(false);
            // A null or empty array sends no body and leaves doOutput unset.
            if (null != data && data.length > 0) {
                final ByteArrayInputStream stream = new ByteArrayInputStream(data);
                long length = data.length;
                connection.setRequestProperty("CONTENT-LENGTH", String.valueOf(length));
                connection.setDoOutput(true);
                BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(connection.getOutputStream());
                // The flag passed here is false, while PostDataTask passes true to the same
                // method.
                owner.writeBody(bufferedOutputStream, stream, requestId, length, "CNetHttpTransfer.netPostGetFile", false, callback);
            }
            HttpTransfer.connections.put(requestId, connection);
            // getResponseCode sends the request if it has not been sent yet and blocks until the
            // status line arrives; it returns -1 if the response is not valid HTTP.
            int responseCode = connection.getResponseCode();
            HttpTransfer.storeHeaders(owner, requestId, connection.getHeaderFields());
            HttpTransfer.notifyStatus(owner, 1, requestId, responseCode, null, 0, callback);
            String name = fileName;
            final String path = HttpTransfer.resolvePath(owner, url, name);
            final long size = HttpTransfer.getFileSize(owner, path, true, requestId, "CNetHttpTransfer.netPostGetFile", callback);
            // Returning here skips the file write, but the finally block still closes the
            // connection.
            if (size == -1) return;
            final RandomAccessFile file = HttpTransfer.openFile(owner, path, requestId, "CNetHttpTransfer.netPostGetFile", callback);
            // A null file ends the task before any response bytes are written.
            if (null == file) return;
            HttpTransfer.sendFile(owner, path, file, connection, 0, requestId, "CNetHttpTransfer.netPostGetFile", callback);
        } catch (ProtocolException e) {
            HttpTransfer.notifyError(owner, requestId, e, -2, callback);
        } catch (IOException e) {
            HttpTransfer.notifyError(owner, requestId, e, -1, callback);
        } catch (OutOfMemoryError e){
            e.printStackTrace();
            HttpTransfer.notifyStatus(owner, -1, requestId, -3, e, 0, callback);
        } catch (Exception e) {
            HttpTransfer.notifyError(owner, requestId, e, -100, callback);
        } finally {
            owner.closeConnection(connection, requestId, null);
        }
    }
}
