/*
 * Runs one generic HTTP request on a worker thread by handing the captured url, method, connect
 * flag, headers, callback and context to the owner's request method. Any thrown exception becomes
 * a numeric code through notifyError: -2 for a protocol error, -1 for a timeout or other I/O
 * failure, -100 for anything else. Whatever the outcome, the request id is then handed to
 * closeConnection.
 */
package com.d.net.transfer;

import android.content.Context;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.util.HashMap;

/**
 * request 异步请求任务
 */
class AsyncRequestTask implements Runnable {
    final int requestId;
    final String url;
    final String method;
    final boolean connect;
    final HashMap headers;
    final TransferHandler callback;
    final Context context;
    final HttpTransfer owner;

    AsyncRequestTask(HttpTransfer owner, String url, String method, boolean connect, HashMap headers, TransferHandler callback, Context context, int id) {
        this.owner = owner;
        this.url = url;
        this.method = method;
        this.connect = connect;
        this.headers = headers;
        this.callback = callback;
        this.context = context;
        this.requestId = id;
    }

    @Override
    public void run() {
        RandomAccessFile file = null;
        try {
            owner.request(url, method, connect, headers, callback, context, requestId, null, null);
        } catch (ProtocolException e) {
            HttpTransfer.notifyError(owner, requestId, e, -2, callback);
        } catch (SocketTimeoutException e) {
            HttpTransfer.notifyError(owner, requestId, e, -1, callback);
        } catch (IOException e) {
            HttpTransfer.notifyError(owner, requestId, e, -1, callback);
        } catch (Exception e) {
            HttpTransfer.notifyError(owner, requestId, e, -100, callback);
        } finally {
            try {
                if (file != null) {
                    file.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // No connection object is held here, so only the request id is passed.
            owner.closeConnection(null, requestId, null);
        }
    }
}
