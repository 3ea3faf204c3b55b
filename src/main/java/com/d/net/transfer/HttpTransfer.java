/*
 * Runs HTTP requests on a thread pool and reports each request's progress as handler messages
 * keyed by its id. submit registers a task. The task opens its connection through openConnection
 * and follows redirects with wrapConnection. It then reads the body into memory (handleResponse)
 * or into a file (request and sendFile), with progress throttled by notifyInterval. Per-id state
 * sits in synchronized maps. The stopped set, checked by every post and every read loop, is how
 * stop silences and ends a request.
 */
package com.d.net.transfer;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP engine behind {@link TransferRegistry}: each request runs as a task on a worker thread and
 * reports to its {@link TransferHandler}: connect state (0 = connected), HTTP status, progress,
 * the final URL as response, and at the end a completion code (0 = done) or an error.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class HttpTransfer {

	// Static, so every instance shares it. It is keyed by id so that stop can disconnect a running
	// request from another thread. Redirects replace the entry and closeConnection removes it.
	static final Map<Integer, HttpURLConnection> connections = Collections.synchronizedMap(new HashMap<Integer, HttpURLConnection>());

	private final ExecutorService executor = Executors.newCachedThreadPool();
	final Map<Integer, Runnable> tasks = Collections.synchronizedMap(new HashMap<Integer, Runnable>());
	final Map<Integer, Map<String, List<String>>> headers = Collections.synchronizedMap(new HashMap<Integer, Map<String, List<String>>>());
	final Map<Integer, String> urls = Collections.synchronizedMap(new HashMap<Integer, String>());
	final Map<Integer, DataListener> listeners = Collections.synchronizedMap(new HashMap<Integer, DataListener>());
	final Map<String, byte[]> cache = Collections.synchronizedMap(new HashMap<String, byte[]>());
	final Set<Integer> stopped = Collections.synchronizedSet(new HashSet<Integer>());

	// Timeouts are in milliseconds and are read when a connection opens. A change therefore
	// reaches later connections, including the redirect hops of a request already running.
	int connectTimeout = 30 * 1000;
	int readTimeout = 30 * 1000;
	int notifyInterval = 1000;
	/** Bytes per second, 0 for no limit. */
	long speedLimit = 0;
	boolean resumeEnabled;
	boolean cacheEnabled;
	/** Where the next file download starts; 0 lets the file on disk decide. */
	long startOffset;

	// Clears any stop mark for the id so it can't silence the new task. It records the URL before
	// the task runs, because the cache and getFileName look the URL up by id.
	void submit(int id, String url, Runnable task) {
		stopped.remove(id);
		urls.put(id, url);
		tasks.put(id, task);
		executor.execute(task);
	}

	boolean isStopped(int id) {
		return stopped.contains(id);
	}

	private void post(int what, int id, int code, Object obj, TransferHandler handler) {
		if (handler == null || isStopped(id)) {
			return;
		}
		Message message = handler.obtainMessage(what, id, code, obj);
		handler.sendMessage(message);
	}

	/** Sends an event; an Error is wrapped, since the handler reads an Exception. */
	void sendMessage(int what, int id, int code, Throwable t, long value, TransferHandler handler) {
		post(what, id, code, t == null || t instanceof Exception ? t : new Exception(t), handler);
	}

	static void notifyStatus(HttpTransfer owner, int what, int id, int code, Throwable t, long value, TransferHandler handler) {
		owner.sendMessage(what, id, code, t, value, handler);
	}

	void handleException(int id, Exception e, int code, TransferHandler handler) {
		if (e != null) {
			e.printStackTrace();
		}
		post(TransferHandler.MSG_ERROR, id, code, e, handler);
	}

	static void notifyError(HttpTransfer owner, int id, Exception e, int code, TransferHandler handler) {
		owner.handleException(id, e, code, handler);
	}

	// Returns the time of the last report, which the caller passes back as last. A report is
	// skipped inside the interval unless done equals total, so the last chunk is always reported.
	// Each report sends MSG_PROGRESS with {done, total} and MSG_START with done in thousandths of
	// total: 500 of 2000 gives 250, and a zero or unknown total gives 0.
	private long progress(int id, long done, long total, long last, TransferHandler handler) {
		long now = SystemClock.uptimeMillis();
		if (now - last < notifyInterval && done != total) {
			return last;
		}
		post(TransferHandler.MSG_PROGRESS, id, 0, new Long[]{done, total}, handler);
		post(TransferHandler.MSG_START, id, total > 0 ? (int) (done * 1000 / total) : 0, null, handler);
		return now;
	}

	// A missing ConnectivityManager counts as available, and so does a SecurityException from
	// lacking the network-state permission, so the request is tried anyway.
	private static boolean isNetworkAvailable(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
			return cm == null || (info != null && info.isConnected());
		} catch (SecurityException e) {
			return true;
		}
	}

	// Returns null for a stopped id, for no network (after MSG_CODE 1) and when the URL can't be
	// opened (after MSG_ERROR -1), so callers need only a null check. Header entries with a null
	// key or value are skipped.
	HttpURLConnection openConnection(Context context, String url, HashMap headers, int id, TransferHandler handler) {
		if (isStopped(id)) {
			return null;
		}
		if (context != null && !isNetworkAvailable(context)) {
			post(TransferHandler.MSG_CODE, id, 1, null, handler);
			return null;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			SslHelper.applySsl(url, conn);
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			if (headers != null) {
				for (Object o : headers.entrySet()) {
					Map.Entry entry = (Map.Entry) o;
					if (entry.getKey() != null && entry.getValue() != null) {
						conn.setRequestProperty(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
					}
				}
			}
			return conn;
		} catch (Exception e) {
			handleException(id, e, -1, handler);
			return null;
		}
	}

	static HttpURLConnection openConnection(HttpTransfer owner, Context context, String url, HashMap headers, int id, TransferHandler handler) {
		return owner.openConnection(context, url, headers, id, handler);
	}

	/** Reads the status, which ends the request phase, and reports the connection as made. */
	static int checkResponse(HttpTransfer owner, int id, HttpURLConnection conn, String tag, TransferHandler handler) throws IOException {
		int code = conn.getResponseCode();
		owner.post(TransferHandler.MSG_CODE, id, 0, null, handler);
		return code;
	}

	/** Follows up to five redirects with the same method and request headers, then reports the status. */
	HttpURLConnection wrapConnection(Context context, String url, HttpURLConnection conn, int code, int id, TransferHandler handler,
									 String method, Map<String, List<String>> requestProps) throws IOException {
		// Stops at the first non-3xx code, at a 3xx without Location, or after five hops. In the
		// last case the returned connection still carries a 3xx code, which MSG_HEADER reports.
		for (int redirects = 0; code / 100 == 3 && redirects < 5; redirects++) {
			String location = conn.getHeaderField("Location");
			if (location == null) {
				break;
			}
			String next = new URL(conn.getURL(), location).toString();
			conn.disconnect();
			conn = openConnection(context, next, null, id, handler);
			if (conn == null) {
				throw new IOException("redirect failed: " + next);
			}
			if (requestProps != null) {
				for (Map.Entry<String, List<String>> entry : requestProps.entrySet()) {
					for (String value : entry.getValue()) {
						if (entry.getKey() != null) {
							conn.addRequestProperty(entry.getKey(), value);
						}
					}
				}
			}
			// This loop does the following, so the platform must not. The method is set again
			// because a new connection starts as GET.
			conn.setInstanceFollowRedirects(false);
			conn.setRequestMethod(method);
			connections.put(id, conn);
			code = conn.getResponseCode();
		}
		post(TransferHandler.MSG_HEADER, id, code, null, handler);
		return conn;
	}

	void handleHeaders(int id, Map<String, List<String>> fields) {
		if (fields != null) {
			headers.put(id, fields);
		}
	}

	static void storeHeaders(HttpTransfer owner, int id, Map<String, List<String>> fields) {
		owner.handleHeaders(id, fields);
	}

	/** Reads a 2xx body into the request's DataListener (the one set by id first); other codes end the request with that code. */
	void handleResponse(int code, HttpURLConnection conn, int id, DataListener listener, long length, String tag, TransferHandler handler) throws IOException {
		code = conn.getResponseCode();
		if (code / 100 != 2) {
			post(TransferHandler.MSG_STATE, id, code, null, handler);
			return;
		}
		// A listener registered for the id wins even when it is null, which drops the body;
		// otherwise the one passed in is used.
		DataListener target = listeners.containsKey(id) ? listeners.get(id) : listener;
		ByteArrayOutputStream copy = cacheEnabled && "GET".equals(conn.getRequestMethod()) ? new ByteArrayOutputStream() : null;
		InputStream in = conn.getInputStream();
		try {
			byte[] buffer = new byte[8192];
			long done = 0;
			long last = 0;
			int n;
			while ((n = in.read(buffer)) != -1) {
				// On stop the method returns without caching and without finish messages; the
				// finally still closes the stream.
				if (isStopped(id)) {
					return;
				}
				if (target != null) {
					target.append(buffer, 0, n);
				}
				if (copy != null) {
					copy.write(buffer, 0, n);
				}
				done += n;
				last = progress(id, done, length, last, handler);
			}
		} finally {
			in.close();
		}
		// Keyed by the URL given at submit, not the final URL after redirects, so a later
		// startBytesTask for that URL finds it.
		if (copy != null && urls.get(id) != null) {
			cache.put(urls.get(id), copy.toByteArray());
		}
		post(TransferHandler.MSG_FINISH, id, 0, conn.getURL().toString(), handler);
		post(TransferHandler.MSG_STATE, id, 0, null, handler);
	}

	static void readResponse(HttpTransfer owner, int code, HttpURLConnection conn, int id, DataListener listener, long length, String tag,
							 TransferHandler handler) throws IOException {
		owner.handleResponse(code, conn, id, listener, length, tag, handler);
	}

	/** Copies the request body to the connection, reporting progress when asked. */
	void writeBody(OutputStream out, InputStream in, int id, long length, String tag, boolean notify, TransferHandler handler) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			long done = 0;
			long last = 0;
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				done += n;
				if (notify) {
					last = progress(id, done, length, last, handler);
				}
			}
			out.flush();
		} finally {
			out.close();
		}
	}

	void writeData(OutputStream out, InputStream in, int id, long length, String tag, boolean notify, TransferHandler handler) throws IOException {
		writeBody(out, in, id, length, tag, notify, handler);
	}

	void writeStream(OutputStream out, InputStream in, int id, long length, String tag, boolean notify, TransferHandler handler) throws IOException {
		writeBody(out, in, id, length, tag, notify, handler);
	}

	void closeConnection(HttpURLConnection conn, int id, Closeable extra) {
		if (conn != null) {
			conn.disconnect();
		}
		connections.remove(id);
		if (extra != null) {
			try {
				extra.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** The name of a download: Content-Disposition's file name, else the last part of the URL path. */
	String getFileName(int id) {
		// For Content-Disposition attachment; filename="a.zip"; size=3, the text after filename=
		// loses its quotes and is cut at the first semicolon, giving a.zip. Otherwise the name
		// comes from the URL given at submit.
		Map<String, List<String>> fields = headers.get(id);
		if (fields != null) {
			for (Map.Entry<String, List<String>> entry : fields.entrySet()) {
				if ("Content-Disposition".equalsIgnoreCase(entry.getKey()) && !entry.getValue().isEmpty()) {
					String value = entry.getValue().get(0);
					int index = value.toLowerCase().indexOf("filename=");
					if (index >= 0) {
						return value.substring(index + 9).replace("\"", "").split(";")[0].trim();
					}
				}
			}
		}
		return nameOf(urls.get(id));
	}

	private static String nameOf(String url) {
		if (url == null) {
			return null;
		}
		String path = url.replaceFirst("[?#].*$", "");
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/** A path naming a folder gets the URL's file name added. */
	static String resolvePath(HttpTransfer owner, String url, String name) {
		if (TextUtils.isEmpty(name)) {
			return nameOf(url);
		}
		if (name.endsWith(File.separator) || new File(name).isDirectory()) {
			return new File(name, nameOf(url)).getPath();
		}
		return name;
	}

	/** The size already on disk to resume from, 0 when overwriting (the old file is removed), -1 when the folder can't be made. */
	static long getFileSize(HttpTransfer owner, String path, boolean overwrite, int id, String tag, TransferHandler handler) {
		File file = new File(path);
		File parent = file.getParentFile();
		// Parent folders are made first. If that fails, MSG_ERROR -4 goes out and -1 tells request
		// to stop.
		if (parent != null && !parent.exists() && !parent.mkdirs()) {
			owner.sendMessage(TransferHandler.MSG_ERROR, id, -4, new IOException("can't create " + parent), 0, handler);
			return -1;
		}
		if (overwrite) {
			file.delete();
			return 0;
		}
		return file.exists() ? file.length() : 0;
	}

	static RandomAccessFile openFile(HttpTransfer owner, String path, int id, String tag, TransferHandler handler) {
		try {
			// Mode rw creates a missing file and keeps existing bytes. A failure posts MSG_ERROR
			// -4 and returns null.
			return new RandomAccessFile(path, "rw");
		} catch (IOException e) {
			owner.sendMessage(TransferHandler.MSG_ERROR, id, -4, e, 0, handler);
			return null;
		}
	}

	/** Writes the response body into the file from offset, at most speedLimit bytes a second, then ends the request. */
	static void sendFile(HttpTransfer owner, String path, RandomAccessFile file, HttpURLConnection conn, long offset, int id, String tag,
						 TransferHandler handler) throws IOException {
		long length = conn.getContentLength();
		// Content-Length counts only this response, so offset is added to measure progress against
		// the whole file. An unknown length leaves total at -1; progress then stays throttled and
		// its thousandths stay 0.
		long total = length < 0 ? -1 : length + offset;
		InputStream in = conn.getInputStream();
		try {
			// Truncating to offset drops bytes past the resume point, and offset 0 empties the
			// file before writing.
			file.setLength(offset);
			file.seek(offset);
			byte[] buffer = new byte[8192];
			long start = SystemClock.uptimeMillis();
			long done = offset;
			long last = 0;
			int n;
			while ((n = in.read(buffer)) != -1) {
				if (owner.isStopped(id)) {
					return;
				}
				file.write(buffer, 0, n);
				done += n;
				last = owner.progress(id, done, total, last, handler);
				if (owner.speedLimit > 0) {
					// Sleeps until the average rate falls to speedLimit. At 1000 bytes a second,
					// 8192 bytes written after 2000 ms give 8192 - 2000 = 6192 ms of sleep.
					long wait = (done - offset) * 1000 / owner.speedLimit - (SystemClock.uptimeMillis() - start);
					if (wait > 0) {
						SystemClock.sleep(wait);
					}
				}
			}
		} finally {
			in.close();
			file.close();
		}
		owner.post(TransferHandler.MSG_FINISH, id, 0, conn.getURL().toString(), handler);
		owner.post(TransferHandler.MSG_STATE, id, 0, null, handler);
	}

	/**
	 * Downloads url into the file at path, continuing a partial file when resume is set. A body,
	 * when given, is posted with its content type.
	 */
	void request(String url, String path, boolean resume, HashMap headers, TransferHandler handler, Context context, int id,
				 byte[] body, String contentType) throws IOException {
		String tag = "CNetHttpTransfer.netGetFile";
		String target = resolvePath(this, url, path);
		// With resume, the disk size is the offset. Without it, the file is deleted and offset is
		// 0. A result of -1 means the error has already been posted.
		long offset = getFileSize(this, target, !resume, id, tag, handler);
		if (offset == -1) {
			return;
		}
		// A start position set through the registry overrides the disk size once and is then
		// cleared, so only the next file download uses it, even right after a delete.
		if (startOffset > 0) {
			offset = startOffset;
			startOffset = 0;
		}
		HttpURLConnection conn = openConnection(context, url, headers, id, handler);
		if (conn == null) {
			return;
		}
		// Registered before any I/O so that stop can disconnect a request blocked in connect or
		// write.
		connections.put(id, conn);
		if (offset > 0) {
			// Asks for the bytes from offset on, such as bytes=1024- after a 1024-byte partial
			// file.
			conn.setRequestProperty("RANGE", "bytes=" + offset + "-");
		}
		if (body != null) {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			if (contentType != null) {
				conn.setRequestProperty("Content-Type", contentType);
			}
			writeBody(conn.getOutputStream(), new java.io.ByteArrayInputStream(body), id, body.length, tag, false, handler);
		}
		int code = conn.getResponseCode();
		// Stored before the messages go out, so a handler can read the headers through
		// getResponseHeaders or getFileName.
		handleHeaders(id, conn.getHeaderFields());
		post(TransferHandler.MSG_CODE, id, 0, null, handler);
		post(TransferHandler.MSG_HEADER, id, code, null, handler);
		// MSG_STATE 0 ends the request without MSG_FINISH, and the file is not opened.
		if (code == 416) {
			// the file is already whole
			post(TransferHandler.MSG_STATE, id, 0, null, handler);
			return;
		}
		if (code / 100 != 2) {
			post(TransferHandler.MSG_STATE, id, code, null, handler);
			return;
		}
		// Any 2xx other than 206 means the range was ignored and the whole file is coming, so
		// writing restarts at 0.
		if (code != HttpURLConnection.HTTP_PARTIAL) {
			offset = 0;
		}
		RandomAccessFile file = openFile(this, target, id, tag, handler);
		if (file != null) {
			sendFile(this, target, file, conn, offset, id, tag, handler);
		}
	}

	/** Stops a request: it sends nothing more, and the handler hears onFail. */
	void stop(int id, TransferHandler handler) {
		// Posted before the id enters stopped, because post drops messages for stopped ids; the
		// disconnect then ends the worker's transfer.
		post(TransferHandler.MSG_EXCEPTION, id, 0, null, handler);
		stopped.add(id);
		HttpURLConnection conn = connections.get(id);
		if (conn != null) {
			conn.disconnect();
		}
	}

	void remove(int id) {
		tasks.remove(id);
		headers.remove(id);
		urls.remove(id);
		listeners.remove(id);
	}
}
