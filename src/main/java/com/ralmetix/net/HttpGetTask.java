/*
 * Runs one HTTP GET on a worker thread through the shared HttpTransfer: open a connection, check
 * the status, then prepare the connection, save the response headers and read the body. A status
 * other than 200 either reports code 10003 and hands the request to retryRequest, or reports code
 * 10004, depending on two flags. Every failure becomes a notifyError or notifyResult call with a
 * negative code. finish always runs last.
 */
package com.ralmetix.net;

import android.content.Context;

import com.ralmetix.delegate.ContextHolder;
import com.ralmetix.core.ContextProvider;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 内部HTTP GET任务
class HttpGetTask implements Runnable {
    final HttpTransfer transfer;
    final String url;
    final Context context;
    /**
     * Map handed to openConnection and retryRequest; it is not the static HttpTransfer.connections
     * registry used below.
     */
    final HashMap connections;
    final int requestId;
    final HttpCallback callback;
    /**
     * Takes precedence over reportStatusFailure: when both are true, only the host-failure report
     * and retry happen.
     */
    final boolean reportHostFailure;
    final RequestBody request;
    final boolean reportStatusFailure;
    final String statusMessage;

    HttpGetTask(
        HttpTransfer transfer,
        String url,
        Context context,
        HashMap connections,
        int requestId,
        HttpCallback callback,
        boolean reportHostFailure,
        RequestBody request,
        boolean reportStatusFailure,
        String statusMessage) {
        this.transfer = transfer;
        this.url = url;
        this.context = context;
        this.connections = connections;
        this.requestId = requestId;
        this.callback = callback;
        this.reportHostFailure = reportHostFailure;
        this.request = request;
        this.reportStatusFailure = reportStatusFailure;
        this.statusMessage = statusMessage;
    }

    @Override
    public void run() {
        // Stays null if openConnection throws, so finish in the finally block must accept a null
        // connection.
        HttpURLConnection conn = null;
        String curUrl = url;

        try {
            conn = transfer.openConnection(context, curUrl, connections, requestId, callback);

            // A null connection ends the task with no callback here, but because this return is
            // inside the try, finish still runs.
            if (conn == null) {
                return;
            }

            // With automatic redirects off, a 3xx reply reaches checkResponse as its own code
            // instead of being followed silently.
            conn.setInstanceFollowRedirects(false);
            conn.setRequestMethod("GET");
            // Registered in the static map under requestId before any network I/O, so the live
            // connection can be looked up by id while the request runs.
            HttpTransfer.connections.put(requestId, conn);

            // Read before checkResponse, because HttpURLConnection refuses getRequestProperties
            // once it is connected; the captured map is passed on to prepareConnection.
            Map<String, List<String>> headers = conn.getRequestProperties();

            int serverRC = transfer.checkResponse(
                requestId,
                conn,
                "CNetHttpTransfer.netGetData",
                callback,
                reportHostFailure);

            // 响应码非200时上报错误
            if (serverRC != HttpURLConnection.HTTP_OK) {

                if (reportHostFailure) {

                    // contextHolder and requestInfo live on the shared transfer, so each report
                    // overwrites the values left by the previous one.
                    if (transfer.contextHolder == null) {
                        transfer.contextHolder = new ContextHolder();
                    }

                    transfer.requestInfo.setUrl(curUrl);
                    transfer.contextHolder.target = transfer.requestInfo;

                    ContextProvider.INSTANCE.report(1, 10003, transfer.contextHolder);

                    String errmsg = transfer.requestInfo.getReplacedUrl();

                    String host1 = null;

                    // Host taken from the original url for the retry; a malformed url leaves it
                    // null instead of aborting the retry.
                    try {
                        URL uri = new URL(url);
                        host1 = uri.getHost();
                    } catch (Exception e) {
                        host1 = null;
                    }

                    // 上报后重试请求
                    transfer.retryRequest(
                        errmsg,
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

                    // Here the status report carries the caller's statusMessage as title, and no
                    // retry follows.
                    transfer.requestInfo.setUrl(url);
                    transfer.requestInfo.setTitle(statusMessage);
                    transfer.contextHolder.target = transfer.requestInfo;

                    ContextProvider.INSTANCE.report(1, 10004, transfer.contextHolder);
                }

                // Leaving here skips prepareConnection and readResponse; when neither flag is set,
                // a non-200 reply ends with no report at all.
                return;
            }

            // May hand back a different connection; from here on, that one is read and passed to
            // finish.
            conn = transfer.prepareConnection(
                context,
                curUrl,
                conn,
                serverRC,
                requestId,
                callback,
                "GET",
                headers);

            // -1 when the server sends no Content-Length; readResponse receives it as the expected
            // total.
            long totalLength = conn.getContentLength();

            Map<String, List<String>> heads = conn.getHeaderFields();
            transfer.saveHeaders(requestId, heads);

            transfer.readResponse(
                serverRC,
                conn,
                requestId,
                request,
                totalLength,
                "CNetHttpTransfer.netGetData",
                callback);

        } catch (ProtocolException pe) {
            // Must come before the IOException catch because ProtocolException is a subclass of
            // it; it maps to -2, other I/O to -1, anything else to -100.
            transfer.notifyError(requestId, pe, -2, callback);
        } catch (IOException ioe) {
            transfer.notifyError(requestId, ioe, -1, callback);
        } catch (OutOfMemoryError oom) {

            // An Error is not caught by the Exception clause, so it is handled separately and
            // reported through notifyResult with code -3.
            oom.printStackTrace();
            transfer.notifyResult(-1, requestId, -3, oom, 0L, callback);

        } catch (Exception e) {
            transfer.notifyError(requestId, e, -100, callback);
        } finally {
            transfer.finish(conn, requestId, null);
        }
    }
}
