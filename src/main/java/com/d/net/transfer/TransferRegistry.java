/*
 * Hands out request ids from a counter starting at 1 and turns each public call into a task on one
 * shared HttpTransfer, whose fields hold the settings. A setting changed between calls reaches
 * every request that reads it later. Byte GETs may be answered from the engine's cache on the
 * calling thread; every other request runs on the engine's pool. State for an id lasts until
 * removeTask or release.
 */
package com.d.net.transfer;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Entry point of the transfer library: starts requests on the shared {@link HttpTransfer}, gives
 * each an id, and keeps the settings that the next requests use.
 */
@SuppressWarnings("rawtypes")
public class TransferRegistry {

	private static TransferRegistry instance;

	private final HttpTransfer engine = new HttpTransfer();
	private final AtomicInteger nextId = new AtomicInteger(1);
	/** Download type of the next request, as the downloader sets it. */
	private long resultCode;

	/**
	 * Created lazily under the class lock, so concurrent first calls share one instance and one
	 * engine.
	 */
	public static synchronized TransferRegistry getInstance() {
		if (instance == null) {
			instance = new TransferRegistry();
		}
		return instance;
	}

	/** The running request with this id, or null once it has been removed. */
	public Runnable getTask(int id) {
		return engine.tasks.get(id);
	}

	public void setResultCode(long code) {
		resultCode = code;
	}

	public long getResultCode() {
		return resultCode;
	}

	public void setConnectTimeout(int timeout) {
		engine.connectTimeout = timeout;
	}

	public void setReadTimeout(int timeout) {
		engine.readTimeout = timeout;
	}

	/** How often, in milliseconds, progress is reported. */
	public void setNotifyInterval(int interval) {
		engine.notifyInterval = interval;
	}

	public void setSpeedLimit(long bytesPerSecond) {
		engine.speedLimit = bytesPerSecond;
	}

	public void setResumeEnabled(boolean enabled) {
		engine.resumeEnabled = enabled;
	}

	/**
	 * Only the next file download uses it, after which the engine resets it to 0.
	 */
	public void setStartPosition(long position) {
		engine.startOffset = position;
	}

	public void setOffset(long offset) {
		setStartPosition(offset);
	}

	/** With the cache on, a GET of bytes is answered from the last body read for the same URL. */
	public void setCacheEnabled(boolean enabled) {
		engine.cacheEnabled = enabled;
		// Turning the cache off empties it, so bodies read earlier are not served if it is turned
		// on again.
		if (!enabled) {
			clearCache();
		}
	}

	public void clearCache() {
		engine.cache.clear();
	}

	/** Sets where the body of request id goes; null drops what comes after. */
	public void setListener(int id, DataListener listener) {
		// Read by the in-memory reader when the body starts, and it takes precedence over the
		// listener given when the request began.
		engine.listeners.put(id, listener);
	}

	public Map<String, List<String>> getResponseHeaders(int id) {
		return engine.headers.get(id);
	}

	public String getFileName(int id) {
		return engine.getFileName(id);
	}

	/** Downloads url to a file, resuming a partial one unless overwrite is set. */
	public int download(String url, String path, boolean overwrite, HashMap headers, TransferHandler handler, Context context) {
		int id = nextId.getAndIncrement();
		// Resume needs both overwrite off and the engine's resumeEnabled, so download(url, path,
		// false, …) still overwrites while resume is disabled.
		engine.submit(id, url, new AsyncRequestTask(engine, url, path, !overwrite && engine.resumeEnabled, headers, handler, context, id));
		return id;
	}

	public int startFileTask(String url, String path, boolean overwrite, HashMap headers, TransferHandler handler, Context context) {
		return download(url, path, overwrite, headers, handler, context);
	}

	/** GETs url into holder. */
	public int startBytesTask(String url, DataListener holder, HashMap headers, TransferHandler handler, Context context) {
		int id = nextId.getAndIncrement();
		// A cache hit runs CachedAnswer on the calling thread before the id is returned, so the
		// holder already has the bytes while the handler messages arrive later. The hit bypasses
		// submit, so no URL is recorded for the id.
		byte[] cached = engine.cacheEnabled ? engine.cache.get(url) : null;
		if (cached != null) {
			engine.tasks.put(id, new CachedAnswer(id, url, cached, holder, handler));
			engine.tasks.get(id).run();
		} else {
			engine.submit(id, url, new GetRequestTask(engine, context, url, headers, id, handler, holder));
		}
		return id;
	}

	/** POSTs body and saves the answer to savePath; without a body the file is fetched by GET. */
	public int requestForFile(String url, byte[] body, String savePath, HashMap headers, TransferHandler handler, Context context) {
		if (body == null) {
			// Without a body, the file is fetched by a fresh GET that overwrites what is on disk.
			return download(url, savePath, true, headers, handler, context);
		}
		int id = nextId.getAndIncrement();
		engine.submit(id, url, new PostDataAndFetchFileTask(engine, context, url, headers, id, handler, body, savePath));
		return id;
	}

	/** POSTs body and reads the answer into listener; without a body the answer is fetched by GET. */
	public int requestForData(String url, byte[] body, DataListener listener, HashMap headers, TransferHandler handler, Context context) {
		if (body == null) {
			// Without a body, the request goes through startBytesTask, so the cache may answer it.
			return startBytesTask(url, listener, headers, handler, context);
		}
		int id = nextId.getAndIncrement();
		engine.submit(id, url, new PostTask(engine, context, url, headers, id, handler, body, listener));
		return id;
	}

	/** POSTs the file at path and reads the answer into listener. */
	public int postForData(String url, String path, DataListener listener, HashMap headers, TransferHandler handler, Context context) {
		int id = nextId.getAndIncrement();
		engine.submit(id, url, new PostFileAndFetchTask(engine, path, id, handler, context, url, headers, listener));
		return id;
	}

	/** Stops request id; handler hears onFail for it. */
	public void stop(int id, TransferHandler handler) {
		engine.stop(id, handler);
	}

	public void stopSession(int sessionId, TransferHandler handler) {
		stop(sessionId, handler);
	}

	public void removeTask(int id) {
		engine.remove(id);
	}

	public void releaseSession(int sessionId) {
		removeTask(sessionId);
	}

	/** Stops every request without telling anyone and forgets them. */
	public void release() {
		// Iterates a copy of the ids because engine.remove changes the tasks map inside the loop.
		// The null handler means stop's notice is dropped.
		for (Integer id : new ArrayList<Integer>(engine.tasks.keySet())) {
			engine.stop(id, null);
			engine.remove(id);
		}
	}

	/** Answers a GET from the cache with the events a network read would send. */
	private static final class CachedAnswer implements Runnable {
		final int id;
		final String url;
		final byte[] data;
		final DataListener holder;
		final TransferHandler handler;

		CachedAnswer(int id, String url, byte[] data, DataListener holder, TransferHandler handler) {
			this.id = id;
			this.url = url;
			this.data = data;
			this.holder = holder;
			this.handler = handler;
		}

		@Override
		public void run() {
			// The data reaches holder before any message. The messages follow the network order:
			// connected, status 200, finish with the requested URL, then completion 0, and none
			// are checked against the stopped set.
			if (holder != null) {
				holder.append(data);
			}
			if (handler != null) {
				handler.obtainMessage(TransferHandler.MSG_CODE, id, 0).sendToTarget();
				handler.obtainMessage(TransferHandler.MSG_HEADER, id, 200).sendToTarget();
				handler.obtainMessage(TransferHandler.MSG_FINISH, id, 0, url).sendToTarget();
				handler.obtainMessage(TransferHandler.MSG_STATE, id, 0).sendToTarget();
			}
		}
	}
}
