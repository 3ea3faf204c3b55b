/*
 * Posts an optional byte body and, on HTTP 200, saves the response body into a local file resolved
 * from fileKey, all on a worker thread. run opens the connection through HttpTransfer, writes the
 * body only when one is present, stores the connection in HttpTransfer.connections and reads the
 * status. A non-200 code leads either to transfer.retryPostGetFile with the same body and file key
 * or to a ContextProvider report. A 200 stores the headers and reports success, then prepares,
 * opens and fills the target file through HttpTransfer's helpers. Exceptions map to distinct
 * result values, and the connection is released in finally.
 */
package com.ralmetix.net;

import android.content.Context;

import com.ralmetix.delegate.ContextHolder;
import com.ralmetix.core.ContextProvider;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;

class PostFileTask implements Runnable {
	final HttpTransfer transfer;
	final String url;
	final Context context;
	final HashMap headers;
	final int requestId;
	final HttpCallback listener;
	final byte [] postData;
	final boolean retryOnError;
	/**
	 * Name of the output file, combined with url by resolvePath; also passed along when retrying.
	 */
	final String fileKey;
	final boolean reportOnError;
	/**
	 * Used as the requestInfo title on the report-only path, where PostDataTask uses its file key
	 * instead.
	 */
	final String reportKey;
	PostFileTask(HttpTransfer transfer, String url, Context context,
                 HashMap headers, int requestId, HttpCallback listener,byte [] postData,boolean retryOnError,String fileKey,
                 boolean reportOnError, String reportKey) {
		this.transfer = transfer;
		this.url = url;
		this.context = context;
		this.headers = headers;
		this.requestId = requestId;
		this.listener = listener;
		this.postData = postData;
		this.retryOnError = retryOnError;
		this.fileKey = fileKey;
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
				// With a null or empty array no body is written and doOutput stays unset; a
				// 2048-byte array instead sets the length header to "2048".
				if(postData!=null&&postData.length>0){
					ByteArrayInputStream input = new ByteArrayInputStream(postData);
					long totalLength = postData.length;
					urlConnection.setRequestProperty("CONTENT-LENGTH", String
							.valueOf(totalLength));
					urlConnection.setDoOutput(true);
				
					BufferedOutputStream output = new BufferedOutputStream(
							urlConnection.getOutputStream());
					HttpTransfer.writeBody(transfer, output, input, requestId, totalLength,
							"CNetHttpTransfer.netPostGetFile", false, listener);
				}
				// Stored only after any upload has finished, just before the status is read.
				HttpTransfer.connections.put(requestId, urlConnection);
				final int code = urlConnection.getResponseCode();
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
								.report(1,
										10003,
										holder);

						String strRetry = transfer.requestInfo.getReplacedUrl();
						String ip = null;
						try {
							URL reqURL = new URL(url);
							ip = reqURL.getHost();
						} catch (Exception e) {
						}
						// The retry uses the replaced URL from requestInfo plus the host of the
						// original url, which stays null if that URL does not parse.
						transfer.retryPostGetFile(strRetry, postData,this.fileKey, headers, listener, context, false, ip,true,requestId);
					}
					else if (reportOnError) {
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
					// Success is reported before the file is prepared or written, so the listener
					// hears the 200 even if saving the file later fails.
					transfer.reportResult(1, requestId, code,
							null, 0,listener);
					String fileName = this.fileKey;
					final String fullFile = HttpTransfer.resolvePath(transfer, url, fileName);
					long max = HttpTransfer.prepareFile(transfer, fullFile, true, requestId,
							"CNetHttpTransfer.netPostGetFile", listener);
					// A -1 from prepareFile ends the task; the return still runs the finally
					// block, so the connection is closed.
					if (max == -1) {
						// 失败退出
						return;
					}

					RandomAccessFile output = HttpTransfer.openFile(transfer, fullFile,
							requestId, "CNetHttpTransfer.netPostGetFile", listener);
					// openFile may yield null, and then the response body is not saved.
					if(output!=null){
						HttpTransfer.saveResponse(transfer, fullFile, output, urlConnection,
								0, requestId, "CNetHttpTransfer.netPostGetFile",
								listener);
					}
					
				}
			}

		} catch (ProtocolException e) {
			// ProtocolException precedes IOException because it is a subclass; they report -2 and
			// -1, an OutOfMemoryError reports -3 through reportResult, and any other exception
			// reports -100.
			transfer.reportError(requestId, e, -2,listener);
		} catch (IOException e) {
			transfer.reportError(requestId, e, -1,listener);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			transfer.reportResult(-1, requestId, -3, e, 0,listener);
		}
		catch (Exception e) {
			transfer.reportError(requestId, e, -100,listener);
		} finally {
			transfer.closeConnection(urlConnection, requestId, null);
		}
	}

}
