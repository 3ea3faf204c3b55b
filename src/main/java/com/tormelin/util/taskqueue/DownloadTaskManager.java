/*
 * Runs downloads on a three-thread pool and shares one network download among all requests for the
 * same url. enqueueOrForce files each task under its url in pendingTasks. It submits a
 * DownloadWorker only when no future for that url is tracked and the target file is absent or the
 * download is forced. Worker events come back through DownloadResultHandler as handler messages on
 * the main looper. dispatchMessage fans each message out to every pending task's listener, so
 * listener callbacks run on the main thread.
 */
package com.tormelin.util.taskqueue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tormelin.AppConfig;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.download.DownloadHelper;
import com.tormelin.download.DownloadManager;
import com.tormelin.page.flip.Cancellable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;

public class DownloadTaskManager {
	private final int MSG_COMPLETE = 10000;
	private final int MSG_ERROR = 10001;
	private final int MSG_PROGRESS = 10002;
	private final int MSG_CONNECTED = 10003;

	private static final int THREAD_COUNT = 3; // 最多同时运行的线程数
	/**
	 * Although static, the executor is created by the constructor and cleared by shutdown along
	 * with each instance.
	 */
	private static ExecutorService executor = null;
	private static DownloadTaskManager instance;
	/**
	 * Guards runningFutures, on top of the instance monitor that the callers already hold.
	 */
	private Object lock = new Object();

	// 保存进入队列的DownloadTask对象
	private HashMap<String, ArrayList<DownloadTask>> pendingTasks = new HashMap<String, ArrayList<DownloadTask>>();
	private Handler handler;

	/**
	 * Holds one entry per url whose download has been submitted and has not yet finished, failed
	 * or been stopped.
	 */
	private HashMap<String, Future> runningFutures;

	private DownloadTaskManager() {
		handler = new TaskMessageHandler(this, Looper.getMainLooper());
		if (AppConfig.debugLogEnabled) {
			Logger.error("===========================创建了");
		}
		// Equal core and maximum sizes give a fixed pool of three threads; queued work is ordered
		// by PriorityFutureTask, in which TaskExecutor wraps every submission.
		executor = new TaskExecutor(this, THREAD_COUNT, THREAD_COUNT, 0L,
				TimeUnit.MILLISECONDS, new PriorityBlockingQueue<Runnable>());
		runningFutures = new HashMap<String, Future>();
	}

	public static synchronized DownloadTaskManager getInstance() {
		if (instance == null) {
			instance = new DownloadTaskManager();
		}
		return instance;
	}

	private synchronized void trackFuture(DownloadTask task, Future future) {
		if (task == null || future == null) {
			return;
		}
		synchronized (lock) {
			runningFutures.put(task.url, future);
		}
	}

	/**
	 * After release, getInstance builds a new manager with a new executor.
	 */
	public static void release() {
		if (instance != null) {
			if (AppConfig.debugLogEnabled) {
				Logger.error("===========================释放了");
			}
			instance.shutdown();
			instance = null;
		}
	}

	public void shutdown() {
		if (executor != null) {
			executor.shutdownNow();
		}
		executor = null;
		runningFutures = null;
	}

	final synchronized void removeFuture(DownloadTask task) {
		if (task == null) {
			return;
		}
		synchronized (lock) {
			if (runningFutures != null)
				runningFutures.remove(task.url);
		}
	}

	private synchronized void removeFutureByUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		synchronized (lock) {
			if (runningFutures != null)
				runningFutures.remove(url);
		}
	}

	public void enqueue(DownloadTask task) {
		enqueueOrForce(task, false);
	}

	public synchronized void enqueueOrForce(DownloadTask task, boolean force) {
		// Every request is recorded, even one for a duplicate url, so each caller's listener is
		// notified when the shared download reports.
		if (pendingTasks.containsKey(task.url)) {
			pendingTasks.get(task.url).add(task);
		} else {
			ArrayList<DownloadTask> list = new ArrayList<DownloadTask>();
			list.add(task);
			pendingTasks.put(task.url, list);
		}
		// Without force, an existing file at path means nothing is submitted.
		if (!runningFutures.containsKey(task.url) && (force||!new File(task.path).exists())) { // 避免将相同的任务加进队列且多次开始下载
			Future future = executor.submit(new DownloadWorker(task,
					new DownloadResultHandler(this)));
			trackFuture(task, future);
		}
	}

	final void sendProgressMessage(int msgType, int arg1, DownloadTask data) {
		Message msg = handler.obtainMessage(msgType, arg1, 0, data.url);
		handler.sendMessage(msg);
	}

	void sendMessage(int msgType, DownloadTask data) {
		Message msg = handler.obtainMessage(msgType, data.url);
		handler.sendMessage(msg);
	}

	synchronized void dispatchMessage(int msgType, Message msg) {
		if (msg.obj instanceof String) {
			String url = (String) msg.obj;
			// The list is taken out and put back only for events that expect more to follow;
			// completion and errors drop it, which ends that url's requests.
			ArrayList<DownloadTask> list = pendingTasks.remove(url);
			if (list != null) {
				DownloadTask data;
				boolean allCancelled = true;
				for (Iterator<DownloadTask> iterator = list.iterator(); iterator
						.hasNext();) {
					data = iterator.next();
					if (data.listener != null) {
						if (MSG_ERROR == msgType) {
							data.listener.onError(url);
						} else if (MSG_COMPLETE == msgType) {
							data.listener.onComplete(url, data.path);
						} else if (msgType == MSG_CONNECTED) {
							data.listener.onProgress(url, msg.arg1);
						}
					}
					// Tasks with null data are skipped, and the loop stops at the first task that
					// is not cancelled. For example, tasks [cancelled, live] leave allCancelled
					// false, so the list is kept, while [cancelled, cancelled] reach the stop
					// below.
					if (msgType == MSG_PROGRESS&&data.data!=null) {
						allCancelled = data.data.isCancelled();
						if (!allCancelled)
							break;
					}
				}
				if ((MSG_PROGRESS == msgType && !allCancelled)
						|| MSG_CONNECTED == msgType)
					pendingTasks.put(url, list);
				if (msgType == MSG_PROGRESS && allCancelled) {
					// 如果所有相同的任务都被取消就停止下载任务
					DownloadHelper.stopDownload(msg.arg1);
					// arg1 here is the file size the worker sent through notifyProgress, and it is
					// what stopDownload receives; dropping the url's future lets a new request
					// resubmit.
					removeFutureByUrl(url);
				}
			}
		}
	}

	public void download(String url, String path, Cancellable data,
			DownloadListener2 listener) {
		downloadForced(url, path, data, listener, false);
	}

	public void downloadForced(String url, String path, Cancellable data,
			DownloadListener2 listener, boolean force) {
		enqueueOrForce(new DownloadTask(url, path, data, listener), force);
	}

	/**
	 * Task执行工作
	 */
	static class DownloadWorker implements Runnable {
		DownloadTask task;
		TaskEventListener callback;
		/**
		 * Creation time, which TaskExecutor uses as the queue priority.
		 */
		public long startTime;
		int fileSize;

		DownloadWorker(DownloadTask task, TaskEventListener handler) {
			this.task = task;
			this.callback = handler;
			startTime = System.currentTimeMillis();
		}

		@Override
		public void run() {
			if (task != null) {
				Logger.error("======================================data.url="
						+ task.url);
				// Writes to tempPath; DownloadResultHandler renames the file when the download
				// finishes.
				DownloadManager.getInstance().download(task.url, task.tempPath, true,
						new DownloadProgressListener(this),
						1000);
			} else if (callback != null) {
				callback.onError(task);
			}
		}

		public void notifyProgress() {
			// Reports the stored file size, not a progress value, through onProgress.
			if (callback != null)
				callback.onProgress(task, fileSize);
		}

	}

	public static class DownloadTask {
		String url;
		String path;
		Cancellable data;
		String tempPath;
		DownloadListener2 listener;

		public DownloadTask(String url, String path, Cancellable data,
				DownloadListener2 listener) {
			super();
			this.url = url;
			this.path = path;
			// Derived from path, so setPath recomputes it too.
			this.tempPath = path + ".temp";
			this.data = data;
			this.listener = listener;
		}

		public DownloadTask() {
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setPath(String path) {
			this.path = path;
			this.tempPath = path + ".temp";
		}

		public void setData(Cancellable data) {
			this.data = data;
		}

		public void setListener(DownloadListener2 listener) {
			this.listener = listener;
		}

		@Override
		public boolean equals(Object o) {
			if (o instanceof DownloadTask) {
				// Tasks are equal when their urls match, the same key that pendingTasks and
				// runningFutures use.
				return ((DownloadTask) o).url.equals(this.url);
			} else {
				return false;
			}
		}
	}

	public interface DownloadListener2 {
		void onProgress(String url, int progress);

		void onError(String url);

		void onComplete(String url, String path);
	}

	interface TaskEventListener {
		public void onConnected(DownloadTask task, String url,
								int fileSize);

		public void onProgress(DownloadTask task, int progress);

		public void onError(DownloadTask task);

		public void onFinish(DownloadTask task);
	}
}
