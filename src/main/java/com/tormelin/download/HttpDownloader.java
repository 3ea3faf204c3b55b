/*
 * Downloads HTTP resources through the shared TransferRegistry as files, raw bytes, decoded
 * strings, streams or XML documents. The file and byte methods build a TransferHandler and attach
 * listeners that share a StringBuilder: response chunks go in, and the completion listener reads
 * it out. They then copy the result code and timeouts into the registry and submit, rewriting the
 * URL first when an enabled rewriter is set. The string, stream and document variants run as byte
 * downloads with an adapter callback. The synchronous variants wait on a ResultMessage, retry once
 * with a replaced host, and report the replacement when the retry also fails.
 */
package com.tormelin.download;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.common.ResultMessage;
import com.tormelin.download.DownloadHelper.BaseDownloader;
import com.tormelin.download.DownloadHelper.DownloadCallback;
import com.tormelin.download.DownloadHelper.ResultCallback2;
import com.tormelin.download.url.UrlRewriter;
import com.tormelin.download.url.UrlRewriterHolder;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.AppUtil;
import com.d.net.transfer.DataListener;
import com.d.net.transfer.TransferHandler;
import com.d.net.transfer.TransferRegistry;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

import org.w3c.dom.Document;

public final class HttpDownloader extends BaseDownloader {

	private Context context;

	/**
	 * Optional. When it is null or disabled, URLs are submitted unchanged.
	 */
	private UrlRewriter urlRewriter;

	protected HttpDownloader(Context context) {
		super(context);
		this.context = context;
		urlRewriter = UrlRewriterHolder.getDefault();
	}

	@Override
	public ResultMessage downloadFileSync(String url, String absolutePath,
			int sessionId) {
		// Overwrite defaults to false, and the session id is replaced by -1.
		return downloadFileSync(url, absolutePath, false, -1);
	}

	@Override
	public ResultMessage downloadFileSync(String url, String absolutePath,
			boolean isOverWrite, int sessionId) {
		return downloadFileSync(url, absolutePath, isOverWrite, sessionId, null);
	}

	public ResultMessage downloadFileSync(String url, String absolutePath,
			boolean isOverWrite, int sessionId, ResultCallback2 callback) {
		// -90 marks the download as pending. It is also the value passed to waitForResult, and the
		// callbacks overwrite it with the outcome.
		final ResultMessage resultMessage = new ResultMessage(-90);
		// The downloader's own result code is cleared here and again before returning.
		// downloadFileAsync copies getResultCode() into the registry at submit time.
		setResultCode(0);
		downloadFileAsync(url, absolutePath, isOverWrite,
				new IntegerResultCallback(this, callback, resultMessage), -1);

		// Until the callback writes its code, resultMessage still holds -90.
		waitForResult(resultMessage, -90);

		// 如果下载失败
		if (resultMessage.getResultCode() != 0) {
			// 初始化网络下载资源代码
			resultMessage.setResultCode(-90);
			// 替换域名后进行第二次请求
			downloadFileAsync(NetWriter.replaceUrlHost(url), absolutePath, isOverWrite,
					new IntegerRetryCallback(this, callback, resultMessage), -1);
			// 等待下载结束
			waitForResult(resultMessage, -90);
			// 如果再次请求失败
			if (resultMessage.getResultCode() != 0) {
				// Reached only when both the original and the host-replaced URL failed. A
				// malformed URL makes new URL throw, which is printed and ignored so the failed
				// result is still returned.
				try {
					AppUtil.reportUrlReplace(new URL(url).getHost(),
							NetWriter.replaceUrlHost(url));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		setResultCode(0);
		// Success is a code of 0 from either attempt; a non-zero status reported on success still
		// counts as a failure.
		return resultMessage;

	}

	@Override
	public void downloadFileAsync(String url, String absolutePath,
			DownloadCallback<Integer> callback, int sessionId) {
		// Forces overwrite off and session id -1, whatever sessionId was passed.
		downloadFileAsync(url, absolutePath, false, callback, -1);
	}

	@Override
	public void downloadFileAsync(String url, String absolutePath,
			boolean isOverWrite, DownloadCallback<Integer> callback, int sessionId) {

		// The response listener appends each chunk to this buffer, and the completion listener
		// passes the text to the callback.
		StringBuilder buffer = new StringBuilder();

		// An empty or null URL is only logged. Nothing is submitted and the callback is never
		// called.
		if (TextUtils.isEmpty(url)) {
			Log.e("HttpGetDownloadUtils download", "URL is null");
		} else {
			// The target is a path derived from the host extracted from absolutePath, with
			// 20*1024*1024 = 20,971,520 as the second argument. absolutePath itself is only
			// logged.
			String path = StoragePaths.getFilePath(AppUtil.extractHost(absolutePath), 20*1024*1024);
			File fp = new File(path);
			// Creates the missing parent directories of the target before the registry writes to
			// it.
			if (fp != null && !fp.exists()) {
				fp.getParentFile().mkdirs();
			}
			Logger.debug("url: " + url);
			Logger.debug("FilePath: " + absolutePath);
			Logger.debug("isOverWrite " + isOverWrite);
			UrlParams.checkBookId(url);
			TransferHandler handler = new TransferHandler(getLooper());

			handler.setCallbackListener(new ConnectStatusListener2(this, callback));
			handler.setHeaderListener(new HttpStatusCallback(this,
					context, url, callback));
			handler.setResponseListener(new StringChunkListener(this, buffer));
			handler.setCompleteListener(new StringCompletionListener2(this, callback,
					buffer));
			handler.setErrorListener(new SessionErrorHandler(this, callback));
			handler.setStartListener(new ProgressListener(this, callback));

			// These settings live on the registry singleton, not on the task, so they are written
			// just before each submit to carry this downloader's values.
			TransferRegistry.getInstance().setResultCode(
					getResultCode());
			TransferRegistry.getInstance().setConnectTimeout(
					getConnectTimeout());
			TransferRegistry.getInstance().setReadTimeout(getReadTimeout());

			// Submits the derived path, not absolutePath.
			submitFileTask(url, path, isOverWrite, handler, context);
		}
	}

	protected int submitFileTask(final String url,
			final String absolutePath, final boolean isOverWrite,
			final TransferHandler handler, Context context) {
		String finalUrl;

		// With an enabled rewriter, finalUrl is the rewritten URL and getRequestOptions is built
		// for that same URL, so the options match the address actually requested.
		if (urlRewriter == null || !urlRewriter.isEnabled()) {
			finalUrl = url;
		} else {
			finalUrl = urlRewriter.rewrite(url);
		}

		return TransferRegistry.getInstance().startFileTask(finalUrl,
				absolutePath, isOverWrite, getRequestOptions(finalUrl), handler, context);
	}

	protected int submitBytesTask(String url, final DataListener holder,
			final TransferHandler handler, Context context) {
		String finalUrl;

		// Same choice as for files: the original URL unless a rewriter is present and enabled.
		if (urlRewriter == null || !urlRewriter.isEnabled()) {
			finalUrl = url;
		} else {
			finalUrl = urlRewriter.rewrite(url);
		}

		return TransferRegistry.getInstance().startBytesTask(finalUrl, holder,
				getRequestOptions(finalUrl), handler, context);
	}

	/**
	 * Works like downloadFileAsync, but writes to absolutePath itself and uses
	 * FileCompletionListener and its sibling listeners. On completion these report success as
	 * status 0 together with the collected text.
	 */
	public void downloadFileWithHandler(String url, String absolutePath,
			boolean isOverWrite, DownloadCallback<Integer> callback,
			int sessionId) {

		StringBuilder buffer = new StringBuilder();

		if (TextUtils.isEmpty(url)) {
			Log.e("HttpGetDownloadUtils download", "URL is null");
		} else {
			// Here the parent directories come from absolutePath directly.
			File fp = new File(absolutePath);
			if (fp != null && !fp.exists()) {
				fp.getParentFile().mkdirs();
			}
			Logger.debug("url: " + url);
			Logger.debug("FilePath: " + absolutePath);
			Logger.debug("isOverWrite " + isOverWrite);
			UrlParams.checkBookId(url);
			TransferHandler handler = new TransferHandler(getLooper());

			handler.setCallbackListener(new ConnectStatusHandler(this, callback));
			handler.setHeaderListener(new FileDownloadSessionListener(this, context,
					url, callback));
			handler.setResponseListener(new StringContentAppender(this, buffer));
			handler.setCompleteListener(new FileCompletionListener(this, callback,
					buffer));
			handler.setErrorListener(new FileErrorListener(this, callback));
			handler.setStartListener(new FileProgressListener(this, callback));

			TransferRegistry.getInstance().setResultCode(
					getResultCode());
			TransferRegistry.getInstance().setConnectTimeout(
					getConnectTimeout());
			TransferRegistry.getInstance().setReadTimeout(getReadTimeout());

			submitFileTask(url, absolutePath, isOverWrite, handler, context);
		}
	}

	@Override
	public byte[] downloadBytesSync(String url, int sessionId) {
		return downloadBytesSync(url, sessionId, null);
	}

	public byte[] downloadBytesSync(String url, int sessionId,
			ResultCallback2 callback) {

		// Both attempts share this holder, and each callback appends the downloaded bytes. Its
		// contents are returned whatever the outcome.
		final DataListener holder = new DataListener();
		final ResultMessage resultMessage = new ResultMessage(-90);
		downloadBytesAsync(url, new ByteArrayResultCallback(this, callback, holder,
				resultMessage), -1);

		waitForResult(resultMessage, -90);

		if (resultMessage.getResultCode() != 0) {
			resultMessage.setResultCode(-90);
			downloadBytesAsync(NetWriter.replaceUrlHost(url), new ByteArrayRetryCallback(
					this, callback, holder, resultMessage), -1);

			waitForResult(resultMessage, -90);

			if (resultMessage.getResultCode() != 0) {
				try {
					AppUtil.reportUrlReplace(new URL(url).getHost(),
							NetWriter.replaceUrlHost(url));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return holder.toByteArray();
	}

	@Override
	public void downloadBytesAsync(String url, DownloadCallback<DataListener> callback,
			int sessionId) {

		// Unlike the file methods, an empty or null URL throws here instead of only being logged.
		if (TextUtils.isEmpty(url)) {
			throw new NullPointerException("URL is null");
		}

		UrlParams.checkBookId(url);

		// Receives the body bytes from the registry. StringCompletionListener hands it to the
		// callback on success.
		final DataListener holder = new DataListener();

		// Collects response strings that StringCompletionListener passes as the second argument of
		// onSuccess.
		StringBuilder buffer = new StringBuilder();

		TransferHandler handler = new TransferHandler(getLooper());

		handler.setCallbackListener(new ConnectStatusListener(this,
				callback));
		handler.setHeaderListener(new HttpStatusSessionListener(this,
				context, url, callback));
		handler.setResponseListener(new StringContentAppenderAlt(this, buffer));
		handler.setCompleteListener(new StringCompletionListener(this, callback,
				holder, buffer));
		handler.setErrorListener(new SessionErrorListener(this, callback));

		TransferRegistry.getInstance().setResultCode(
				getResultCode());
		TransferRegistry.getInstance().setConnectTimeout(
				getConnectTimeout());
		TransferRegistry.getInstance().setReadTimeout(getReadTimeout());

		submitBytesTask(url, holder, handler, context);
	}

	@Override
	public String downloadStringSync(String url, int sessionId) {
		// UTF-8 is the default encoding, and the session id becomes -1.
		return downloadStringSync(url, "UTF-8", -1);
	}

	@Override
	public String downloadStringSync(String url, String encoding, int sessionId) {
		return downloadStringSync(url, encoding, sessionId, null);
	}

	public String downloadStringSync(String url, String encoding,
			int sessionId, ResultCallback2 callback) {

		// Passed to the callbacks of both attempts; its text is returned whatever the outcome.
		StringBuilder holder = new StringBuilder();

		ResultMessage resultMessage = new ResultMessage(-90);
		downloadStringAsync(url, encoding, new StringBodyCallback(this, callback,
				holder, resultMessage), -1);

		waitForResult(resultMessage, -90);

		if (resultMessage.getResultCode() != 0) {
			resultMessage.setResultCode(-90);
			downloadStringAsync(NetWriter.replaceUrlHost(url), encoding,
					new TextBodyCallback(this, callback, holder, resultMessage), -1);

			waitForResult(resultMessage, -90);

			if (resultMessage.getResultCode() != 0) {
				try {
					AppUtil.reportUrlReplace(new URL(url).getHost(),
							NetWriter.replaceUrlHost(url));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return holder.toString();
	}

	@Override
	public void downloadStringAsync(String url, DownloadCallback<String> callback, int sessionId) {
		String encoding = "UTF-8";
		downloadStringAsync(url, encoding, callback, -1);
	}

	@Override
	public void downloadStringAsync(String url, final String encoding,
			final DownloadCallback<String> callback, int sessionId) {

		// DecodedStringCallback gets the encoding and the caller's callback and receives the byte
		// result.
		DownloadCallback<DataListener> adpter = new DecodedStringCallback(
				this, encoding, callback);
		downloadBytesAsync(url, adpter, -1);
	}

	@Override
	public InputStream downloadStreamSync(String url, int sessionId) {
		return downloadStreamSync(url, sessionId, null);
	}

	public InputStream downloadStreamSync(String url, int sessionId,
			ResultCallback2 callback) {

		InputStream inputStream = null;

		// Reuses the byte download, including its host-replacement retry, then wraps the bytes in
		// memory.
		byte[] bytes = downloadBytesSync(url, -1, callback);
		// A null or empty result gives null rather than an empty stream, so callers must check for
		// null.
		if (bytes != null && bytes.length > 0L) {
			inputStream = new BufferedInputStream(new ByteArrayInputStream(
					bytes));
		}

		return inputStream;
	}

	@Override
	public void downloadStreamAsync(String url, DownloadCallback<InputStream> callback,
			int sessionId) {
		downloadStreamAsync(url, callback, sessionId, null);
	}

	public void downloadStreamAsync(String url,
			DownloadCallback<InputStream> callback,
			int sessionId, ResultCallback2 streamCallback2) {

		DownloadCallback<DataListener> adpter = new StreamBodyCallback(
				this, callback);

		downloadBytesAsync(url, adpter, -1);
	}

	@Override
	public Document downloadDocumentSync(String url, int sessionId) {
		return downloadDocumentSync(url, sessionId, null);
	}

	public Document downloadDocumentSync(String url, int sessionId,
			ResultCallback2 callback) {

		// The document is parsed from the stream of a synchronous byte download.
		InputStream inputStream = downloadStreamSync(url, -1, callback);
		return parseDocument(inputStream);
	}

	@Override
	public void downloadDocumentAsync(String url, DownloadCallback<Document> callback, int sessionId)
			throws Exception {

		// XmlBodyCallback receives the byte result for the caller's document callback.
		DownloadCallback<DataListener> adpter = new XmlBodyCallback(this, callback);

		downloadBytesAsync(url, adpter, -1);
	}

}
