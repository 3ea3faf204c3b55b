/*
 * Runs one HTTP PUT on whatever thread executes it. It opens the connection through the owning
 * HttpTransfer, streams any supplied body, registers the connection under taskId, then reports
 * headers, status and body to the handler via owner calls. Each failure class maps to its own
 * numeric code. closeConnection runs on every exit path, including an early return when no
 * connection could be opened.
 */
package com.d.net.transfer;

import android.content.Context;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.util.HashMap;

/**
 * Internal worker that performs an HTTP PUT request on a background task.
 */
@SuppressWarnings("rawtypes")
class PutTask implements Runnable {

	final HttpTransfer owner;
	final Context context;

	final String url;
	final HashMap mapHeaders;
	final byte[] data;

	final int taskId;
	final TransferHandler handler;
	final DataListener callbackDataListener;

	PutTask(final HttpTransfer owner, Context context, String url, HashMap mapHeaders, int taskId, TransferHandler handler, byte[] data,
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
			// HttpURLConnection throws ProtocolException here if it rejects the method, and that
			// path reports code -2.
			conn.setRequestMethod("PUT");
			conn.setUseCaches(false);

			// Any non-null array, even an empty one, turns output on; for example, 1024 bytes are
			// sent with CONTENT-LENGTH 1024.
			if (data != null) {
				final ByteArrayInputStream bais = new ByteArrayInputStream(data);
				final long fileSize = data.length;
				conn.setRequestProperty("CONTENT-LENGTH", String.valueOf(fileSize));
				conn.setDoOutput(true);
				
				final BufferedOutputStream boutputstream = new BufferedOutputStream(conn.getOutputStream());
				owner.writeData(boutputstream, bais, taskId, fileSize, "CNetHttpTransfer.netPutData", false, handler);
			}

			// Registered after the body is written and before getResponseCode blocks, so the entry
			// exists while the response is awaited.
			HttpTransfer.connections.put(taskId, conn);
			int responseCode = conn.getResponseCode();
			owner.handleHeaders(taskId, conn.getHeaderFields());
			owner.sendMessage(1, taskId, responseCode, null, 0L, handler);
			long tmpRL = conn.getContentLength();
			owner.handleResponse(responseCode, conn, taskId, callbackDataListener, tmpRL, "CNetHttpTransfer.netPutData", handler);
		} catch (ProtocolException e) {
			owner.handleException(taskId, e, -2, handler);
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
