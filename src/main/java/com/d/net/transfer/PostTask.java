/*
 * Runs one HTTP POST on whatever thread executes it, writing the body only when it is non-empty.
 * Headers, status and body are then passed to the owning HttpTransfer for delivery through the
 * handler. The connection is recorded in HttpTransfer.connections under taskId before the status
 * is read, and the finally block hands it to closeConnection on every path.
 */
package com.d.net.transfer;

import android.content.Context;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketException;
import java.util.HashMap;

/**
 * Internal worker that performs an HTTP POST request on a background task.
 */
@SuppressWarnings("rawtypes")
class PostTask implements Runnable {

	final HttpTransfer owner;
	final Context context;

	final String url;
	final HashMap mapHeaders;
	final byte[] data;

	final int taskId;
	final TransferHandler handler;
	final DataListener callbackDataListener;

	PostTask(final HttpTransfer owner, Context context, String url, HashMap mapHeaders, int taskId, TransferHandler handler, byte[] data,
								DataListener callbackDataListener) {

		this.owner = owner;
		this.context = context;

		this.url = url;
		this.mapHeaders = mapHeaders;
		this.data = data;

		this.taskId = taskId;
		this.handler = handler;
		this.callbackDataListener = callbackDataListener;
	}

	@Override
	public void run() {

		HttpURLConnection conn = null;
		try {

			conn = owner.openConnection(context, url, mapHeaders, taskId, handler);
			if (conn == null) {
				return;
			}
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);

			// Unlike the PUT and DELETE tasks, an empty array is treated like null: no body is
			// written, no CONTENT-LENGTH is set, and doOutput stays off.
			if (data != null && data.length > 0) {
				final ByteArrayInputStream bais = new ByteArrayInputStream(data);
				final long fileSize = data.length;
				conn.setRequestProperty("CONTENT-LENGTH", String.valueOf(fileSize));
				conn.setDoOutput(true);
				
				final BufferedOutputStream boutputstream = new BufferedOutputStream(conn.getOutputStream());
				owner.writeData(boutputstream, bais, taskId, fileSize, "CNetHttpTransfer.netPostGetData", false, handler);
			}

			// 轉址 未處理

			HttpTransfer.connections.put(taskId, conn);
			int responseCode = conn.getResponseCode();
			owner.handleHeaders(taskId, conn.getHeaderFields());
			owner.sendMessage(1, taskId, responseCode, null, 0L, handler);
			// getContentLength returns -1 when the server gives no length, and that value is
			// forwarded unchanged to handleResponse.
			long tmpRL = conn.getContentLength();
			owner.handleResponse(responseCode, conn, taskId, callbackDataListener, tmpRL, "CNetHttpTransfer.netPostGetData", handler);
		} catch (ProtocolException e) {
			owner.handleException(taskId, e, -2, handler);
		} catch (SocketException e) {
			owner.handleException(taskId, e, -1, handler);
		} catch (IOException e) {
			owner.handleException(taskId, e, -1, handler);
		} catch (OutOfMemoryError err) {
			err.printStackTrace();
			owner.sendMessage(-1, taskId, -3, err, 0L, handler);
		} catch (Exception e) {
			owner.handleException(taskId, e, -100, handler);
		} finally {
			owner.closeConnection(conn, taskId, null);
		}
	}
}
