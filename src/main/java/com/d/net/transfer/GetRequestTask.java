/*
 * Performs a GET and streams its response body to the data listener. The connection comes from
 * openConnection and is registered in the shared connections map under the request id. Its
 * response code is checked, and the connection is then passed through wrapConnection, whose result
 * replaces it. Response headers are stored, and the body is read with the reported content length.
 * Exceptions become -2, -1 or -100 through notifyError, and an OutOfMemoryError becomes status -1
 * with code -3. The finally block closes whichever connection is held last.
 */
package com.d.net.transfer;

import android.content.Context;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * get请求任务
 */
class GetRequestTask implements Runnable {
    final int requestId;
    final String url;
    final HashMap headers;
    final TransferHandler callback;
    final Context context;
    final DataListener dataListener;
    final HttpTransfer owner;

    GetRequestTask(HttpTransfer owner, Context context, String url, HashMap headers, int id, TransferHandler callback, DataListener dataListener) {
        this.owner = owner;
        this.context = context;
        this.url = url;
        this.headers = headers;
        this.requestId = id;
        this.callback = callback;
        this.dataListener = dataListener;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            connection = HttpTransfer.openConnection(owner, context, url, headers, requestId, callback);
            // A null connection ends the task, but the finally block still calls closeConnection
            // with null.
            if (null == connection) return;
            // With redirects off, HttpURLConnection returns a 3xx response to this code instead of
            // following it.
            connection.setInstanceFollowRedirects(false);
            connection.setRequestMethod("GET");
            HttpTransfer.connections.put(requestId, connection);
            // The request properties must be read now, because HttpURLConnection throws
            // IllegalStateException for getRequestProperties once connected.
            Map<String, List<String>> requestProps = connection.getRequestProperties();
            int responseCode = HttpTransfer.checkResponse(owner, requestId, connection, "CNetHttpTransfer.netGetData", callback);
            // The returned connection may differ from the one passed in, so every later step and
            // the finally block use the result.
            connection = owner.wrapConnection(context, url, connection, responseCode, requestId, callback, "GET", requestProps);
            // getContentLength returns -1 when the length is unknown, and that value is passed on
            // as is.
            long length = connection.getContentLength();
            HttpTransfer.storeHeaders(owner, requestId, connection.getHeaderFields());
            HttpTransfer.readResponse(owner, responseCode, connection, requestId, dataListener, length, "CNetHttpTransfer.netGetData", callback);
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
            owner.closeConnection(connection, requestId, null);
        }
    }
}
