/*
 * Sends a byte array as the body of an HTTP POST on a worker thread and reports the outcome
 * through the shared HttpTransfer. run opens the connection through HttpTransfer, stores it in
 * HttpTransfer.connections under requestId, and streams the body. It then branches on the status
 * code. A 200 stores the headers and reports success; any other code either hands the same body to
 * transfer.retryPost or files a report through ContextProvider, depending on the two flags.
 * Exceptions map to distinct result values, and the connection is released in the finally block.
 */
package com.ralmetix.net;

import android.content.Context;

import com.ralmetix.delegate.ContextHolder;
import com.ralmetix.core.ContextProvider;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;

class PostDataTask implements Runnable {
	/**
	 * May be null, in which case run opens no connection and reports -1 with code -2 to the
	 * listener.
	 */
	final byte[] postData;
	final HttpTransfer transfer;
	final int requestId;
	final HttpCallback listener;
	final String url;
	final Context context;
	final HashMap headers;
	final boolean retryOnError;
	final boolean reportOnError;
	/**
	 * Used only as the requestInfo title on the path that reports without retrying.
	 */
	final String fileKey;

	PostDataTask(HttpTransfer transfer, byte[] postData, int requestId,
			HttpCallback listener, String url, Context context,
			HashMap headers, boolean retryOnError, boolean reportOnError,String fileKey) {
		this.transfer = transfer;
		this.postData = postData;
		this.requestId = requestId;
		this.listener = listener;
		this.url = url;
		this.context = context;
		this.headers = headers;
		this.retryOnError = retryOnError;
		this.reportOnError = reportOnError;
		this.fileKey = fileKey;
	}

	@Override
	public void run() {
		if (postData != null) {
			InputStream input = new ByteArrayInputStream(postData);
			HttpURLConnection urlConnection = null;
			try {
				// Exact body size, sent as the length header; a 512-byte array gives the header
				// value "512".
				long totalLength = postData.length;
				urlConnection = HttpTransfer.openConnection(transfer, context,
						url, headers, requestId, listener);
				if (urlConnection != null) {
					urlConnection.setRequestMethod("POST");
					// 是否使用缓存
					urlConnection.setUseCaches(false);
					urlConnection.setRequestProperty("CONTENT-LENGTH", String
							.valueOf(totalLength));
					urlConnection.setDoOutput(true);
					// Stored under requestId before the body is written and before the response is
					// awaited.
					HttpTransfer.connections.put(requestId, urlConnection);
					BufferedOutputStream output = new BufferedOutputStream(
							urlConnection.getOutputStream());
					HttpTransfer.writeBody(transfer, output, input, requestId, totalLength,
							"CNetHttpTransfer.netPostData", true, listener);
					final int code = urlConnection.getResponseCode();
					// retryOnError is checked first, so when both flags are set only the retry
					// branch runs and no title is set.
					if (code != HttpURLConnection.HTTP_OK) {
						// 非200的错误要重试
						if (retryOnError) {
							if (transfer.contextHolder == null) {
								transfer.contextHolder = new ContextHolder();
							}
							transfer.requestInfo.setUrl(url);

							ContextHolder holder = transfer.contextHolder;
							holder.target = transfer.requestInfo;

							// 上报POST失败
							ContextProvider
									.INSTANCE
									.report(
											1,
											10003,
											holder);

							String strRetry = transfer.requestInfo.getReplacedUrl();
							String ip = null;
							try {
								// The host of the original URL is passed to the retry; if the URL
								// does not parse, ip stays null and the retry still goes ahead.
								URL reqURL = new URL(url);
								ip = reqURL.getHost();
							} catch (Exception e) {
							}
							transfer.retryPost(strRetry, postData, headers,
									listener, context, false, ip, true,
									requestId);
						} else if (reportOnError) {
							if (transfer.contextHolder == null) {
								transfer.contextHolder = new ContextHolder();
							}
							transfer.requestInfo.setUrl(url);
							transfer.requestInfo.setTitle(this.fileKey);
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
						transfer.storeHeaders(requestId, urlConnection
								.getHeaderFields());
						transfer.reportResult(1, requestId, code,
								null, 0,listener);
					}
				}

			} catch (ProtocolException e) {
				// ProtocolException must precede IOException because it is a subclass; the two
				// report -2 and -1, and any other Exception reports -100.
				transfer.reportError(requestId, e, -2,listener);
			} catch (IOException e) {
				transfer.reportError(requestId, e, -1,listener);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				// The error itself goes to reportResult with -1 and code -3 rather than through
				// reportError.
				transfer.reportResult(-1, requestId, -3, e, 0,listener);
			}
			catch (Exception e) {
				transfer.reportError(requestId, e, -100,listener);
			} finally {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// Nested finally, so the connection is closed even if closing the input
					// throws; urlConnection is still null here if opening failed.
					transfer.closeConnection(urlConnection, requestId, null);
				}
			}
		} else {
			transfer.reportResult(-1, requestId, -2,
					null, 0,listener);
		}
	}

}
