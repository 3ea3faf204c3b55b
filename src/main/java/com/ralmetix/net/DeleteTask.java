/*
 * Runs one HTTP DELETE request for HttpTransfer. It opens the connection through the engine,
 * streams an optional body, and stores the connection in HttpTransfer.connections under requestId.
 * On HTTP 200 it saves the headers, notifies the callback and reads the response. Any other status
 * either reports code 10003 and resends through netDeleteData with the engine's replacement URL,
 * or reports code 10004 with the tag, depending on the two flags. Errors turn into callback codes,
 * and finally releases the request on every path.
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
import java.net.URL;
import java.util.HashMap;

class DeleteTask implements Runnable {

    final HttpTransfer engine;
    final String url;
    final Context context;
    final HashMap headers;
    final int requestId;
    final HttpCallback callback;
    final byte[] data;
    final boolean retryOnFailure;
    final RequestBody requestBody;
    final boolean notifyOnFailure;
    final String tag;

    DeleteTask(HttpTransfer engine, String url, Context context,
            HashMap headers, int requestId, HttpCallback callback,
            byte[] data, boolean retryOnFailure, RequestBody requestBody, boolean notifyOnFailure, String tag) {
        this.engine = engine;
        this.url = url;
        this.context = context;
        this.headers = headers;
        this.requestId = requestId;
        this.callback = callback;
        this.data = data;
        this.retryOnFailure = retryOnFailure;
        this.requestBody = requestBody;
        this.notifyOnFailure = notifyOnFailure;
        this.tag = tag;
    }

    @Override
    public void run() {
        String url = this.url;
        HttpURLConnection connection = null;
        try {
            connection = engine.openConnection(context, url, headers,
                    requestId, callback);
            // A null connection ends the task without any callback from this method, though the
            // finally block still calls release.
            if (connection == null) {
                return;
            }
            connection.setRequestMethod("DELETE");
            connection.setUseCaches(false);

            if (data != null) {// 需要发起请求内容数据
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                // The length is taken from the array before writing starts; a 10-byte body sends a
                // CONTENT-LENGTH of 10.
                long len = data.length;

                connection.setRequestProperty("CONTENT-LENGTH",
                        String.valueOf(len));
                // HttpURLConnection requires output to be enabled before getOutputStream is
                // called, otherwise it refuses to write a body.
                connection.setDoOutput(true);
                BufferedOutputStream bos = new BufferedOutputStream(
                        connection.getOutputStream());
                engine.writeData(bos, bais, requestId, len,
                        "CNetHttpTransfer.netDeleteData", false, callback);
            }
            // 缓存connection
            HttpTransfer.connections.put(requestId, connection);

            // 获得响应状态
            int respCode = connection.getResponseCode();

            // 请求成功
            if (respCode == HttpURLConnection.HTTP_OK) {
                // 记录header
                engine.saveHeaders(requestId, connection.getHeaderFields());
                // 回调通知
                engine.notifyCallback(
                        1,
                        requestId, respCode, null, 0L, callback);

                // getContentLength returns -1 when the server sends no length, and that -1 is
                // passed unchanged to readResponse.
                long utlen = connection.getContentLength();

                engine.readResponse(respCode, connection, requestId,
                        requestBody, utlen, "CNetHttpTransfer.netDeleteData", callback);
            } else {
                // When the status is not 200, retryOnFailure takes priority over notifyOnFailure.
                // If both are false, the failure is not reported anywhere.
                if (retryOnFailure) {
                    // contextHolder and requestInfo belong to the engine and are shared by its
                    // requests. The holder is created on the first failure that needs it.
                    if (engine.contextHolder == null)
                        engine.contextHolder = new ContextHolder();
                    
                    // 记录失败的请求地址
                    engine.requestInfo.setUrl(url);

                    // 通知外部
                    engine.contextHolder.target = engine.requestInfo;
                    ContextProvider.INSTANCE.report(1, 10003, engine.contextHolder);

                    // 重试请求
                    String turl = engine.requestInfo.getReplacedUrl();
                    // The host of the original URL goes with the retry. It stays null if the URL
                    // cannot be parsed, and the resend still happens.
                    String host = null;
                    try {
                        host = new URL(this.url).getHost();
                    } catch (Exception e) {
                    }

                    // The retry reuses the same requestId, so the caller keeps tracking one id
                    // across both attempts.
                    engine.netDeleteData( turl, data, requestBody, headers, callback, context, false, host, true, requestId);
                } else if (this.notifyOnFailure) {
                    if (engine.contextHolder == null)
                        engine.contextHolder = new ContextHolder();
                    
                    // Reports the original URL, and the tag is stored as the title for the report.
                    engine.requestInfo.setUrl(this.url);
                    // 设置签名tag。
                    engine.requestInfo.setTitle(this.tag);
                    engine.contextHolder.target = engine.requestInfo;
                    ContextProvider.INSTANCE.report(1, 10004, engine.contextHolder);
                }
            }
        }
        // 协议异常
        catch (ProtocolException pe) {
            // Error codes: -2 for protocol errors, -1 for other I/O errors, -100 for anything
            // else.
            engine.notifyError(requestId, pe,
                    -2, callback);
        }
        // IO异常
        catch (IOException ie) {
            engine.notifyError(requestId, ie,
                    -1, callback);
        }
        // 内存异常
        catch (OutOfMemoryError oe) {
            // OutOfMemoryError is an Error, not an Exception, so it needs its own catch. It
            // reports -3 through notifyCallback instead of notifyError.
            oe.printStackTrace();
            // 业务回调
            engine.notifyCallback(-1, requestId,
                    -3, oe, 0L,
                    callback);
        }
        // 其他异常
        catch (Exception e) {
            engine.notifyError(requestId, e,
                    -100, callback);
        } finally {
            // Also runs after the early return for a null connection, so release is called once
            // for every run.
            engine.release(connection, requestId, null);
        }
    }

}
