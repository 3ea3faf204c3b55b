/*
 * Uploads a local file as a POST body with chunked streaming, then reads the server's reply on
 * success. The file is opened first, and failing to open it is reported as -4 before any
 * connection exists. After the body is written, a status other than 200 follows the same
 * flag-driven report/retry logic as the GET task. A 200 status saves the headers, signals success
 * and then reads the response body. The file is closed and finish runs in the finally block.
 */
package com.ralmetix.net;

import android.content.Context;

import com.ralmetix.delegate.ContextHolder;
import com.ralmetix.core.ContextProvider;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 内部HTTP POST文件写入任务
class HttpPostFileGetDataTask implements Runnable {
    final HttpTransfer transfer;
    final String url;
    final String filePath;
    final int requestId;
    final HttpCallback callback;
    final Context context;
    /**
     * Passed through to openConnection and retryRequest; separate from the static
     * HttpTransfer.connections registry.
     */
    final HashMap connections;
    /**
     * Checked before reportStatusFailure, so it wins when both are set.
     */
    final boolean reportHostFailure;
    final RequestBody request;
    final boolean reportStatusFailure;
    /**
     * Used only as the title of the 10004 status report.
     */
    final String statusMessage;

    HttpPostFileGetDataTask(
        HttpTransfer transfer,
        String url,
        String filePath,
        int requestId,
        HttpCallback callback,
        Context context,
        HashMap connections,
        boolean reportHostFailure,
        RequestBody request,
        boolean reportStatusFailure,
        String statusMessage) {
        this.transfer = transfer;
        this.url = url;
        this.filePath = filePath;
        this.requestId = requestId;
        this.callback = callback;
        this.context = context;
        this.connections = connections;
        this.reportHostFailure = reportHostFailure;
        this.request = request;
        this.reportStatusFailure = reportStatusFailure;
        this.statusMessage = statusMessage;
    }

    @Override
    public void run() {
        String curUrl = url;
        FileInputStream file;
        long fileLength;

        try {
            File fp = new File(filePath);
            // Opened before any connection so a missing or unreadable file fails fast, and the
            // later finally block can assume it is non-null.
            file = new FileInputStream(fp);

            String flen = String.valueOf(fp.length());
            // Round-trips through a string, so the value equals fp.length(); for a 2048-byte file
            // the header below becomes "2048".
            fileLength = Long.parseLong(flen);

        } catch (IOException ioe) {

            ioe.printStackTrace();

            transfer.notifyResult(
                -1,
                requestId,
                -4,
                ioe,
                0L,
                callback);

            // Leaving here is outside the later try, so finish is not called; no connection has
            // been opened yet.
            return;
        }

        HttpURLConnection conn = null;

        try {
            conn = transfer.openConnection(context, curUrl, connections, requestId, callback);

            if (conn == null) {
                return;
            }

            // Method and headers must be set before getOutputStream, which starts the request.
            conn.setRequestMethod("POST");
            conn.setRequestProperty("CONTENT-LENGTH", String.valueOf(fileLength));
            conn.setUseCaches(false);
            conn.setDoOutput(true);

            HttpTransfer.connections.put(requestId, conn);

            // Chunked streaming sends the body in 1024-byte chunks as it is written, instead of
            // buffering the whole file first.
            conn.setChunkedStreamingMode(1024);
            BufferedOutputStream out = new BufferedOutputStream(conn.getOutputStream());
            // Copies the file into the request body; the flag and the tag string are passed
            // through unchanged.
            transfer.writeData(
                out,
                file,
                requestId,
                fileLength,
                "CNetHttpTransfer.netPostFile",
                true,
                callback);

            // Asking for the status finishes the upload and blocks until the server replies.
            int serverRC = conn.getResponseCode();

            // 响应码非200时上报错误
            if (serverRC != HttpURLConnection.HTTP_OK) {

                if (reportHostFailure) {

                    if (transfer.contextHolder == null) {
                        transfer.contextHolder = new ContextHolder();
                    }

                    transfer.requestInfo.setUrl(curUrl);
                    transfer.contextHolder.target = transfer.requestInfo;

                    ContextProvider.INSTANCE.report(1, 10003, transfer.contextHolder);

                    String errmsg = transfer.requestInfo.getReplacedUrl();

                    String host1 = null;

                    // A malformed url leaves host1 null; the retry still goes ahead.
                    try {
                        URL uri = new URL(url);
                        host1 = uri.getHost();
                    } catch (Exception e) {
                        host1 = null;
                    }

                    // 上报后重试请求
                    transfer.retryRequest(
                        errmsg,
                        filePath,
                        request,
                        connections,
                        callback,
                        context,
                        false,
                        host1,
                        true,
                        requestId);

                } else if (reportStatusFailure) {

                    if (transfer.contextHolder == null) {
                        transfer.contextHolder = new ContextHolder();
                    }

                    transfer.requestInfo.setUrl(url);
                    transfer.requestInfo.setTitle(statusMessage);
                    transfer.contextHolder.target = transfer.requestInfo;

                    // Status-only report: no retry follows, and the task ends after the finally
                    // block.
                    ContextProvider.INSTANCE.report(1, 10004, transfer.contextHolder);
                }

            } else {
                Map<String, List<String>> heads = conn.getHeaderFields();
                transfer.saveHeaders(requestId, heads);

                // Success is signalled with code 1 and the status before the body is read, so the
                // callback sees it even if readResponse later fails.
                transfer.notifyResult(
                    1,
                    requestId,
                    serverRC,
                    null,
                    0L,
                    callback);

                // Passes -1 as total length because Content-Length is not read in this path.
                transfer.readResponse(
                    serverRC,
                    conn,
                    requestId,
                    request,
                    -1L,
                    "CNetHttpTransfer.netPostFileGetData",
                    callback);
            }

        } catch (ProtocolException pe) {
            // Listed before IOException because it is a subclass; this task maps failures to -2,
            // -1 or -100.
            transfer.notifyError(requestId, pe, -2, callback);

        } catch (IOException ioe) {
            transfer.notifyError(requestId, ioe, -1, callback);

        } catch (Exception e) {
            transfer.notifyError(requestId, e, -100, callback);

        } finally {
            try {
                // Runs for every outcome after the file opened, including an early return on a
                // null connection.
                file.close();
            } catch (IOException ce) {
                ce.printStackTrace();
            }

            // conn may be null if openConnection returned null or threw.
            transfer.finish(conn, requestId, null);

        }
    }
}
