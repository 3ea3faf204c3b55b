/*
 * Shared download plumbing built around the TransferRegistry singleton, which holds transfer
 * listeners, a cache, a read offset and per-task response headers. A worker looper is started when
 * the class loads. Static helpers split query strings, build name-value pairs, parse XML with one
 * lazily built parser and copy cookies into the WebView cookie store. BaseDownloader keeps
 * per-instance request headers, body, result code and timeouts. Its many alias methods forward, in
 * one or two hops, to a small set of abstract xxxSync and xxxAsync methods that a concrete
 * downloader implements.
 */
package com.tormelin.download;

import android.content.Context;
import android.net.Uri;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.changdulib.util.UrlEncoder;
import com.tormelin.common.ResultMessage;
import com.d.net.transfer.DataListener;
import com.d.net.transfer.TransferRegistry;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;

public abstract class DownloadHelper {

	/** The shared GET downloader, once DownloadManager has made it. */
	public static BaseDownloader defaultDownloader;

	public abstract Document getDocument(String url, int flag);

	public abstract ResultMessage downloadFile(String url, String path, int flag);

	/**
	 * Forwards unchanged; in BaseDownloader downloadFile leads on to downloadFileSync.
	 */
	public ResultMessage download(String url, String path, int flag) {
		return downloadFile(url, path, flag);
	}
	private static Looper workerLooper;
	static {
		// Runs once when the class loads; nothing in this file quits the thread, so its looper
		// stays available.
		HandlerThread handlerThread = new HandlerThread("download_factory"); 
		handlerThread.start(); 
		workerLooper = handlerThread.getLooper();
	}
	
	public static void stopDownload(int downloadId) {
		try {
			TransferRegistry.getInstance().setListener(downloadId, (DataListener) null);
			TransferRegistry.getInstance().clearCache();
			TransferRegistry.getInstance().setOffset(0L);	
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * HandlerThread.getLooper returns null if the thread is not alive, and only then do callers
	 * get the main looper instead.
	 */
	public static Looper getLooper() {
		return workerLooper != null ? workerLooper : Looper.getMainLooper();
	}
	
	/**
	 * Returns null, not an empty list, when there is no '?' or the URL starts with one. Each piece
	 * splits at its first '=', so the query "a=1&b&c=x=y" gives a=1 and c=x=y, while "b" (no '=')
	 * and empty pieces are dropped. Values are not decoded and a '#' fragment is not removed.
	 */
	public static List<NameValuePair> parseQuery(String url) {
		List<NameValuePair> result = null;
		int query = url.indexOf('?');
		if (query > 0) {
			result = new ArrayList<NameValuePair>();
			String[] paramArray = url.substring(query + 1).split("&");
			for (int i = 0; i < paramArray.length; ++i) {
				int index = paramArray[i].indexOf('=');
				if (!StringUtils.isEmpty(paramArray[i]) && -1 != index ) {
					result.add(new BasicNameValuePair(paramArray[i].substring(0, index), paramArray[i].substring(index + 1)));
				}
			}
		}

		return result;		
	}
	
	/**
	 * Returns null for a null or empty map; otherwise one pair per entry, in the map's iteration
	 * order.
	 */
	public static List<NameValuePair> toNameValuePairs(Map<String, String> value) {
		List<NameValuePair> result = null;
		if (null != value && value.size() != 0) {
			result = new ArrayList<NameValuePair>();
			for (Iterator<Map.Entry<String, String>> iterator = value.entrySet().iterator(); iterator.hasNext();) {
				Map.Entry<String, String> entry = iterator.next();
				result.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
		}

		return result;
	}
	
	/**
	 * Null only for a null response; a response with no entity or no Content-Type header makes the
	 * chained calls throw NullPointerException.
	 */
	public static String getContentType2(HttpResponse response) {
		return null != response ? response.getEntity().getContentType().getValue() : null;	
	}	
	
	public static enum HttpMethod {
		get, post
	};

	private static boolean cacheEnabled;
	/**
	 * The flag goes into the shared registry, so it applies to every caller that uses
	 * TransferRegistry.getInstance, not just one downloader.
	 */
	public static void setCacheEnabled(boolean bln) {
		cacheEnabled = bln;
		TransferRegistry.getInstance().setCacheEnabled(cacheEnabled);
	}
	
	public static void clearCache() {
		TransferRegistry.getInstance().clearCache();
	}
	
	/**
	 * A callback implements onSuccess and onError. The start, progress and finish hooks do
	 * nothing by default.
	 */
	public static abstract class DownloadCallback<T> {
		// The listeners of the downloaders call these under two sets of names; a callback
		// implements onSuccess and onError, and onResult and onFailure lead to them.
		public abstract void onSuccess(T result, String url);

		public void onResult(T result, String url) {
			onSuccess(result, url);
		}

		public abstract void onError(int resultCode, Exception e);

		public void onFailure(int resultCode, Exception e) {
			onError(resultCode, e);
		}

		public void onStart(int taskId) {
		}

		/**
		 * A connection is reported as a start, so overriding onStart alone hears both.
		 */
		public void onConnected(int taskId) {
			onStart(taskId);
		}

		public void onProgress(int pos) {
		}

		/** The length the server announced for the body. */
		public void onContentLength(int length) {
		}

		public void onFinish(int resultCode) {
		}

		/** The server answered with this HTTP status. */
		public void onHttpStatus(int httpStatus) {
			onFinish(httpStatus);
		}

		/**
		 * With a single int this overload applies, and the call goes on through onHttpStatus to
		 * onFinish. A status of 200 therefore reaches onFinish(200) unless onHttpStatus is
		 * overridden.
		 */
		public void onSuccess(int httpStatus) {
			onHttpStatus(httpStatus);
		}
	}
	
	private static DocumentBuilder documentBuilder;

	/**
	 * Built once, on first use, under the class lock. If the factory fails, the error is logged
	 * and null is returned, so a later call tries again.
	 */
	private static DocumentBuilder getDocumentBuilder() {
		if (null == documentBuilder) {
			synchronized (DownloadHelper.class) {
				if (null == documentBuilder) {
					try {
						DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
						// If the first setFeature throws, the second is not attempted; the builder
						// is still made with the factory's defaults for whatever was not set.
						try {
							factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
							factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
						} catch (Exception e) {
							// the platform parser may not support these features
						}
						documentBuilder = factory.newDocumentBuilder();
					} catch (Exception e) {
						Logger.error(e);
					}
				}
			}
		}

		return documentBuilder;
	}

	public static abstract class BaseDownloader extends DownloadManager {
		/**
		 * Static, so every BaseDownloader sends the same values in its IP and Area headers.
		 */
		private static String ipAddress = "";

		private static String area = "";

		public static final String CHARSET = "UTF-8";

		public static final int TYPE_NONE = 0; // 下载类型

		public static final int FLAG_NONE = 0; // 无标记
		
		/**
		 * The timeouts are in milliseconds: 30 * 1000 is 30 seconds.
		 */
		static final public int CONNECT_TIMEOUT_DEFAULT = 30 * 1000;

		static final public int READ_TIMEOUT_DEFAULT = 30 * 1000;
		
		static final public int WRITE_TIMEOUT_DEFAULT =  30 * 1000;
		
		public static final int RETRY_NONE = 0;
		
		private byte[] rawData;
		
		private HashMap<String, Object> headers;

		/**
		 * Starts at TYPE_NONE (0), and resetState puts it back there.
		 */
		private int resultCode = TYPE_NONE;

		private int connectTimeout = CONNECT_TIMEOUT_DEFAULT;

		private int readTimeout = READ_TIMEOUT_DEFAULT;
		
		public BaseDownloader(Context context) {
			super();
		}
		
		
		/**
		 * Returns null for a null stream or on any parse failure. A null builder also lands here:
		 * parse throws NullPointerException, which is logged. The stream is not closed here.
		 */
		protected static Document parseDocument(InputStream source) {
			Document result = null;
			if (null != source) {
				try {
					// A DocumentBuilder is not guaranteed to be safe for concurrent use, so every
					// parse takes the same class lock that guards its creation.
					synchronized (DownloadHelper.class) {
						result = getDocumentBuilder().parse(source);
					}
				} catch (Exception e) {
					Logger.error(e);
				}
			}
			return result;
		}

		// The two downloaders once named the same operations differently (xxxSync and
		// downloadXxx/fetchXxx); a downloader implements the abstract xxxSync ones, and the other
		// names that callers use lead to them.
		public abstract byte[] downloadBytesSync(String url, int flag);
		public byte[] downloadBytes(String url, int flag) {
			return downloadBytesSync(url, flag);
		}
		public abstract byte[] downloadBytesSync(String url, int flag, ResultCallback2 callback);
		public byte[] fetchBytes(String url, int flag, ResultCallback2 callback) {
			return downloadBytesSync(url, flag, callback);
		}
		public abstract void downloadBytesAsync(String url, DownloadCallback<DataListener> callback, int flag);
		public void downloadDataAsync(String url, DownloadCallback<DataListener> callback, int flag) {
			downloadBytesAsync(url, callback, flag);
		}
		public abstract InputStream downloadStreamSync(String url, int flag);
		public InputStream downloadStream(String url, int flag) {
			return downloadStreamSync(url, flag);
		}
		public abstract String downloadStringSync(String url, int flag);
		public String downloadString(String url, int flag) {
			return downloadStringSync(url, flag);
		}
		public abstract String downloadStringSync(String url, String encoding, int flag);
		public String downloadString(String url, String encoding, int flag) {
			return downloadStringSync(url, encoding, flag);
		}
		public abstract Document downloadDocumentSync(String url, int flag);
		public Document downloadDocument(String url, int flag) {
			return downloadDocumentSync(url, flag);
		}
		public abstract ResultMessage downloadFileSync(String url, String path, int flag);
		@Override
		public ResultMessage downloadFile(String url, String path, int flag) {
			return downloadFileSync(url, path, flag);
		}
		public abstract ResultMessage downloadFileSync(String url, String path, boolean overwrite, int flag);
		public ResultMessage downloadFile(String url, String path, boolean overwrite, int flag) {
			return downloadFileSync(url, path, overwrite, flag);
		}
		public abstract ResultMessage downloadFileSync(String url, String path, boolean overwrite, int flag,
				ResultCallback2 callback);
		public ResultMessage fetchResult(String url, String path, boolean overwrite, int flag,
				ResultCallback2 callback) {
			return downloadFileSync(url, path, overwrite, flag, callback);
		}
		public abstract void downloadStreamAsync(String url, DownloadCallback<InputStream> callback, int flag);
		public abstract void downloadStringAsync(String url, DownloadCallback<String> callback, int flag);
		public abstract void downloadStringAsync(String url, String encoding, DownloadCallback<String> callback,
				int flag);
		public abstract void downloadDocumentAsync(String url, DownloadCallback<Document> callback, int flag)
				throws Exception;
		public abstract void downloadFileAsync(String url, String path, DownloadCallback<Integer> callback,
				int flag);
		public abstract void downloadFileAsync(String url, String path, boolean overwrite,
				DownloadCallback<Integer> callback, int flag);

		/**
		 * Further aliases follow: read*, open*, get*, request*, execute, start and the download
		 * overloads. Each forwards to the methods above; a DownloadCallback argument selects the
		 * async form, and a ResultCallback2 or no callback stays synchronous.
		 */
		public byte[] readBytes(String _sURL, int flag) {
			return downloadBytes(_sURL, flag);
		}
		public byte[] download(String url, int flag) {
			return downloadBytes(url, flag);
		}
		public byte[] download(String url, int flag, ResultCallback2 callback) {
			return fetchBytes(url, flag, callback);
		}
		@Override
		public byte[] fetchBytes(String url, int flag) {
			return downloadBytes(url, flag);
		}
		public InputStream openStream(String _sURL, int flag) {
			return downloadStream(_sURL, flag);
		}
		public InputStream getInputStream(String url, int flag) {
			return downloadStream(url, flag);
		}
		public void openStreamAsync(String _sURL, DownloadCallback<InputStream> callback, int flag) {
			downloadStreamAsync(_sURL, callback, flag);
		}
		public String readString(String _sURL, int flag) {
			return downloadString(_sURL, flag);
		}
		public String readString(String _sURL, String encoding, int flag) {
			return downloadString(_sURL, encoding, flag);
		}
		public void readStringAsync(String _sURL,
				DownloadCallback<String> callback, int flag) {
			downloadStringAsync(_sURL, callback, flag);
		}
		public void readStringAsync(String _sURL, String encoding,
				DownloadCallback<String> callback, int flag) {
			downloadStringAsync(_sURL, encoding, callback, flag);
		}
		public Document readDocument(String _sURL, int flag) {
			return downloadDocument(_sURL, flag);
		}
		@Override
		public Document getDocument(String url, int flag) {
			return downloadDocument(url, flag);
		}
		public Document getXmlDocument(String url, int flag) {
			return downloadDocument(url, flag);
		}
		@Override
		public Document fetchDocument(String url, int flag) {
			return downloadDocument(url, flag);
		}
		public void readDocumentAsync(String _sURL,
				DownloadCallback<Document> callback, int flag) throws Exception {
			downloadDocumentAsync(_sURL, callback, flag);
		}
		public ResultMessage requestSync(String url, String path,
				int flag) {
			return downloadFile(url, path, flag);
		}
		public ResultMessage requestSync(String url, String path,
				boolean overwrite, int flag) {
			return downloadFile(url, path, overwrite, flag);
		}
		public ResultMessage download(String url, String path, boolean overwrite, int flag) {
			return downloadFile(url, path, overwrite, flag);
		}
		public ResultMessage execute(String url, String path, boolean overwrite, int flag) {
			return downloadFile(url, path, overwrite, flag);
		}
		public ResultMessage start(String url, String path, int flag) {
			return downloadFile(url, path, flag);
		}
		public ResultMessage download(String url, String path, boolean overwrite, int flag,
				ResultCallback2 callback) {
			return downloadFileSync(url, path, overwrite, flag, callback);
		}
		public void requestAsync(String url,
				DownloadCallback<DataListener> callback, int flag) {
			downloadBytesAsync(url, callback, flag);
		}
		public void requestAsync(String url, String path, boolean overwrite, DownloadCallback<Integer> callback,
				int flag) {
			downloadFileAsync(url, path, overwrite, callback, flag);
		}
		public void requestAsync(String url, String path,
				DownloadCallback<Integer> callback, int flag) {
			downloadFileAsync(url, path, callback, flag);
		}
		public void download(String url, String path, DownloadCallback<Integer> callback, int flag) {
			downloadFileAsync(url, path, callback, flag);
		}
		public void download(String url, String path, boolean overwrite, DownloadCallback<Integer> callback,
				int flag) {
			downloadFileAsync(url, path, overwrite, callback, flag);
		}
		
		/**
		 * Polls every 100 ms while msg's result code still equals flag. So flag is the pending
		 * value, and another thread must change the code or this never returns. A null msg, or a
		 * code that already differs, returns at once. On the main thread it only logs a warning
		 * and still blocks. Interrupts are swallowed.
		 */
		protected void waitForResult(ResultMessage msg, int flag) {
			if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
				Logger.error(" warning ！！！！！ handlerThreadJoin run on mainThread:" + Thread.currentThread());
			}
			
			if (null != msg) {
				while (msg.getResultCode() == flag) {
					try {
						Thread.sleep(100);
					} catch (Throwable e) {
					}
				}
			}
		}

		/**
		 * The offset rewound here lives in the shared registry, not in this instance; release does
		 * the same reset.
		 */
		protected void resetState() {
			resultCode = TYPE_NONE;
			TransferRegistry.getInstance().setOffset(0L);
		}

		/** Ends a request: the same reset as resetState. */
		protected void finishTask() {
			resetState();
		}

		protected void release() {
			resetState();
		}

		/**
		 * Returns the instance's own header map after buildHeaders has updated it, not a copy.
		 */
		protected HashMap<String, Object> getRequestOptions(String url) {
			return buildHeaders(url);
		}

		/** The body that a POST request sends. */
		public void setBody(byte[] body) {
			setRawData(body);
		}

		protected int getResultCode() {
			return resultCode;
		}

		/**
		 * Returns the value just stored, so it can be used inside an expression.
		 */
		protected int setResultCode(int value) {
			resultCode = value;
			return resultCode;
		}
		
		protected int getConnectTimeout() {
			return connectTimeout;
		}

		protected void setConnectTimeout(int value) {
			connectTimeout = value;
		}
		
		protected int getReadTimeout() {
			return readTimeout;
		}

		protected void setReadTimeout(int value) {
			readTimeout = value;
		}
		
		protected byte[] getRawData(){
			return rawData;
		}

		public void setRawData(byte[] rawData) {
			this.rawData = rawData;
		}

		/**
		 * Makes the map on first use, then updates it in place and returns the same object. Host
		 * is replaced with the parsed host of a non-empty url; for a URL without a host,
		 * Uri.getHost gives null and that null is stored. IP and Area are overwritten from the
		 * static values on every call.
		 */
		protected HashMap<String, Object> buildHeaders(String url) {
			if (null == this.headers) {
				this.headers = new HashMap<String, Object>();
			}

			try {
				if (!TextUtils.isEmpty(url)) {
					this.headers.remove("Host");
					this.headers.put("Host", Uri.parse(url).getHost());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.headers.put("IP", ipAddress);
			this.headers.put("Area", area);
			return this.headers;
		}
		
		/**
		 * The given map is kept by reference, so later buildHeaders calls add Host, IP and Area
		 * into the caller's map. A null map makes buildHeaders create a new one.
		 */
		public void setHeaders(HashMap<String, Object> headers) {
			this.headers = headers;
		}

		/**
		 * ipAddress is stored as given, and area is passed through UrlEncoder with UTF-8 first. If
		 * encoding throws, area keeps its old value while ipAddress has already changed.
		 */
		public static void setNetworkInfo(String my_ipAddress, String my_area) {
			ipAddress = my_ipAddress;
			try {
				area = UrlEncoder.encode(my_area, CHARSET);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
		
	/**
	 * Never returns null: a registry error is printed and gives an empty map. putAll copies the
	 * entries, but the lists inside are the registry's own objects.
	 */
	public static HashMap<String, List<String>> getResponseHeaders(int flag)
	{
		HashMap<String, List<String>> results = new HashMap<String, List<String>>();
		Map<String, List<String>> headers = null;
		try {
			headers = TransferRegistry.getInstance().getResponseHeaders(flag);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(headers != null && !headers.isEmpty())
		{
			results.putAll(headers);
		}
		return results;
	}
	
	/**
	 * Does nothing for an empty url or a null or empty list. Each non-null object's toString() is
	 * set as a cookie for url, and null entries are skipped. The final sync pushes the new cookies
	 * to storage.
	 */
	public static void setCookies(Context context, String url, List<Object> objects)
	{
		if (TextUtils.isEmpty(url) || null == objects || objects.isEmpty())
		{
			return;
		}
		
		final CookieSyncManager csm = CookieSyncManager.createInstance(context);
		csm.sync();

		final CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
			
		for (Object temp : objects)
		{
			if(null != temp)
			{
				cookieManager.setCookie(url, temp.toString());
			}
		}	
		
		csm.sync();
	}
	
	/**
	 * Only the Set-Cookie headers are copied, with the name matched ignoring case. Each non-null
	 * value becomes a cookie for url, and every other header is ignored.
	 */
	public static void syncCookiesFromResponse(Context context, String url, int sessionId)
	{
		if (TextUtils.isEmpty(url))
		{
			return;
		}

		final CookieSyncManager csm = CookieSyncManager.createInstance(context);
		csm.sync();

		final CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		
		// sessionId is the registry task id whose response headers are read.
		HashMap<String, List<String>> headers = getResponseHeaders(sessionId);
		if (headers != null && !headers.isEmpty())
		{
			Iterator<Entry<String, List<String>>> entrys = headers.entrySet().iterator();
			while (entrys.hasNext())
			{
				final Entry<String, List<String>> temp = entrys.next();
				final String key = temp.getKey();
				if (!TextUtils.isEmpty(key) && key.equalsIgnoreCase("set-cookie"))
				{
					List<String> value_list = temp.getValue();
					if (null != value_list && !value_list.isEmpty())
					{
						for (String value : value_list)
						{
							if(null != value)
							{
								cookieManager.setCookie(url, value);
							}
						}						
					}
				}
			}
		}
		
		csm.sync();
	}
	
	public static void removeTask(int flag)
	{
		TransferRegistry.getInstance().removeTask(flag);
	}
	
	/** Optional hooks of a transfer: its task id, its progress and its result code. */
	public static interface ResultCallback2
	{
		default void onTaskStarted(int taskId) {
		}

		/**
		 * Both onStart and onConnected lead to onTaskStarted, so overriding only onTaskStarted
		 * hears either event.
		 */
		default void onStart(int taskId) {
			onTaskStarted(taskId);
		}

		default void onConnected(int taskId) {
			onTaskStarted(taskId);
		}

		default void onProgress(int progress) {
		}

		default void onResult(int ret) {
		}
	}
}
