/*
 * Posts an optional byte body on a worker thread and, on HTTP 200, reads the response body through
 * HttpTransfer.readBody together with a RequestBody. run opens the connection via HttpTransfer,
 * writes the body only if it is non-empty, stores the connection in HttpTransfer.connections under
 * requestId, and reads the status code. A non-200 code either hands the body and the same
 * RequestBody to transfer.retryPostGetData or files a ContextProvider report. Success stores the
 * headers, reports the code and then reads the body. Every path ends in closeConnection, and
 * exceptions map to distinct result values for the listener.
 */
package com.ralmetix.net;

import android.content.Context;

import com.ralmetix.delegate.ContextHolder;
import com.ralmetix.core.ContextProvider;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.URL;
import java.util.HashMap;

class PostGetDataTask implements Runnable {
    final HttpTransfer transfer;
    final String url;
    final Context context;
    final HashMap headers;
    final int requestId;
    final HttpCallback listener;
    /**
     * Optional; when it is null or empty the request is sent with no body.
     */
    final byte[] postData;
    final boolean retryOnError;
    /**
     * Passed to readBody on success and handed unchanged to retryPostGetData on failure.
     */
    final RequestBody requestData;

    final boolean reportOnError;
    /**
     * Used as the requestInfo title on the path that reports without retrying.
     */
    final String reportKey;

    PostGetDataTask(HttpTransfer transfer, String url, Context context,
                    HashMap headers, int requestId, HttpCallback listener, byte[] postData, boolean retryOnError,
                    RequestBody requestData,
                    boolean reportOnError, String reportKey) {
        this.transfer = transfer;
        this.url = url;
        this.context = context;
        this.headers = headers;
        this.requestId = requestId;
        this.listener = listener;
        this.postData = postData;
        this.retryOnError = retryOnError;
        this.requestData = requestData;
        this.reportOnError = reportOnError;
        this.reportKey = reportKey;
    }

    @Override
    public void run() {
        HttpURLConnection urlConnection = null;
        try {

            urlConnection = HttpTransfer.openConnection(transfer, context, url,
                    headers, requestId, listener);
            if (urlConnection != null) {

                urlConnection.setRequestMethod("POST");
                // 是否使用缓存
                urlConnection.setUseCaches(false);
                // A 300-byte array, for example, sets the length header to "300" and enables
                // output; otherwise doOutput is left unset.
                if (postData!=null&&postData.length>0){
                    ByteArrayInputStream input = new ByteArrayInputStream(postData);
                    long totalLength = postData.length;
                    urlConnection.setRequestProperty("CONTENT-LENGTH", String
                            .valueOf(totalLength));
                    urlConnection.setDoOutput(true);

                    BufferedOutputStream output = new BufferedOutputStream(
                            urlConnection.getOutputStream());
                    HttpTransfer.writeBody(transfer, output, input, requestId, totalLength,
                            "CNetHttpTransfer.netPostGetData", false, listener);
                }

                // Stored under requestId only after any upload is done.
                HttpTransfer.connections.put(requestId, urlConnection);
                final int code = urlConnection.getResponseCode();
                // retryOnError wins when both flags are set; reportOnError is consulted only when
                // retrying is off.
                if (code != HttpURLConnection.HTTP_OK) {
                    // 非200的错误要重试
                    if (retryOnError) {
                        // The holder lives on the shared transfer and is created once, then
                        // reused; its target is pointed at transfer.requestInfo after the URL has
                        // been set on it.
                        if (transfer.contextHolder == null) {
                            transfer.contextHolder = new ContextHolder();
                        }
                        transfer.requestInfo.setUrl(url);

                        ContextHolder holder = transfer.contextHolder;
                        holder.target = transfer.requestInfo;

                        // 上报POST失败
                        ContextProvider
                                .INSTANCE
                                .report(1,
                                        10003,
                                        holder);

                        String strRetry = transfer.requestInfo.getReplacedUrl();
                        String ip = null;
                        try {
                            // Takes the host of the original url for the retry; a parse failure is
                            // swallowed and leaves ip null.
                            URL reqURL = new URL(url);
                            ip = reqURL.getHost();
                        } catch (Exception e) {
                        }
                        transfer.retryPostGetData(strRetry, postData, requestData, headers, listener, context, false, ip, true, requestId);
                    } else if (reportOnError) {
                        if (transfer.contextHolder == null) {
                            transfer.contextHolder = new ContextHolder();
                        }
                        transfer.requestInfo.setUrl(url);
                        transfer.requestInfo.setTitle(this.reportKey);
                        ContextHolder holder = transfer.contextHolder;
                        holder.target = transfer.requestInfo;
                        // 上报HTTP状态错误
                        ContextProvider
                                .INSTANCE
                                .report(
                                        1,
                                        10004,
                                        holder);
                    }
                } else {
                    transfer.storeHeaders(requestId, urlConnection.getHeaderFields());
                    // reportResult runs before the body is read, so the listener gets the status
                    // first.
                    transfer.reportResult(1, requestId, code,
                            null, 0,listener);
                    // getContentLength returns -1 when the length is unknown or too large for an
                    // int, so readBody may receive -1 as the expected size.
                    long max = urlConnection.getContentLength();
                    HttpTransfer.readBody(transfer, code, urlConnection, requestId, requestData,
                            max, "CNetHttpTransfer.netPostGetData",
                            listener);

                }
            }

        } catch (ProtocolException e) {
            transfer.reportError(requestId, e, -2,listener);
        } catch (SocketException e) {
            // SocketException is a subclass of IOException and must be caught before it; both
            // report -1, so the separate clause changes no result.
            transfer.reportError(requestId, e, -1,listener);
        } catch (IOException e) {
            transfer.reportError(requestId, e, -1,listener);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            transfer.reportResult(-1, requestId, -3, e, 0,listener);
        }
            catch (Exception e) {
            transfer.reportError(requestId, e, -100,listener);
        } finally {
            // urlConnection is still null here if openConnection threw or returned null;
            // closeConnection receives it either way.
            transfer.closeConnection(urlConnection, requestId, null);
        }
    }

}
