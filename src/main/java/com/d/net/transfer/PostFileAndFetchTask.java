/*
 * Uploads a local file as a POST body in chunked streaming mode, then hands the response body to
 * the data listener. If the file cannot be opened, status -1 with code -4 is reported and no
 * connection is made. The connection is registered under the request id before the upload. The
 * file is written through writeStream, the response code and headers are stored and reported, and
 * readResponse reads the body with length -1. Exceptions become -2, -1 or -100, and the finally
 * block closes the file stream and the connection.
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
class PostFileAndFetchTask implements Runnable {
    final int requestId;
    final String filePath;
    final TransferHandler callback;
    final Context context;
    final String url;
    final HashMap headers;
    final DataListener dataListener;
    final HttpTransfer owner;

    PostFileAndFetchTask(HttpTransfer owner,String filePath, int requestId, TransferHandler callback, Context context, String url, HashMap headers,DataListener dataListener) {
        this.owner = owner;
        this.filePath = filePath;
        this.requestId = requestId;
        this.callback = callback;
        this.context = context;
        this.url = url;
        this.headers = headers;
        this.dataListener = dataListener;
    }

    @Override
    public void run() {
        final FileInputStream stream;
        final long length;
        try {
            final File file = new File(filePath);
            // FileInputStream throws FileNotFoundException, an IOException, for a missing or
            // unreadable file, so the task ends with code -4.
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
            connection.setRequestProperty("CONTENT-LENGTH", String.valueOf(length));
            connection.setUseCaches(false);
            connection.setDoOutput(true);
            HttpTransfer.connections.put(requestId, connection);
            // Chunked mode must be set before getOutputStream; the body then goes out in 1024-byte
            // chunks instead of being buffered whole.
            connection.setChunkedStreamingMode(1024);
            final BufferedOutputStream bos = new BufferedOutputStream(connection.getOutputStream());
            owner.writeStream(bos, stream, requestId, length, "CNetHttpTransfer.netPostFile", true, callback);
            int responseCode = connection.getResponseCode();
            HttpTransfer.storeHeaders(owner, requestId, connection.getHeaderFields());
            HttpTransfer.notifyStatus(owner, 1, requestId, responseCode, null, 0, callback);
            // Length -1 is passed no matter what Content-Length the response declares.
            HttpTransfer.readResponse(owner,responseCode, connection, requestId, dataListener, -1, "CNetHttpTransfer.netPostFileGetData", callback);
        } catch (ProtocolException e) {
            HttpTransfer.notifyError(owner, requestId, e, -2, callback);
        } catch (IOException e) {
            HttpTransfer.notifyError(owner, requestId, e, -1, callback);
        } catch (Exception e) {
            HttpTransfer.notifyError(owner, requestId, e, -100, callback);
        } finally {
            try {
                // stream is always assigned here, since a failed open returned before this try.
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            owner.closeConnection(connection, requestId, null);
        }
    }
}
