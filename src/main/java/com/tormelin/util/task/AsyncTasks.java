/*
 * Runs file work on the shared cache thread pool at normal priority and, when a callback is given,
 * tells it on the main thread that the task has run. The callback gets the same Runnable it
 * scheduled, so one callback can tell several tasks apart.
 */
package com.tormelin.util.task;

import android.os.Handler;
import android.os.Looper;

import com.tormelin.common.cache.Priority;
import com.tormelin.common.cache.PriorityExecutorManager;
import com.tormelin.common.cache.PriorityRunnable;

/**
 * Runs file work off the main thread.
 */
public class AsyncTasks {

	/**
	 * Handler bound to the main looper, so callbacks always run on the UI thread.
	 */
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	/** Told on the main thread when a scheduled task has run. */
	public interface FileTaskCallback {

		void onTaskDone(Runnable task);

		/** Runs task on the cache pool; callback, when given, hears of it afterwards. */
		static void schedule(FileTaskCallback callback, Runnable task) {
			// Returns at once; the work runs later on a pool thread.
			PriorityExecutorManager.getInstance().getCacheExecutor().submit(new FileTask(callback, task));
		}
	}

	static final class FileTask extends PriorityRunnable implements Runnable {
		private final FileTaskCallback callback;
		private final Runnable task;

		FileTask(FileTaskCallback callback, Runnable task) {
			super(Priority.PRIORITY_NORMAL);
			this.callback = callback;
			this.task = task;
		}

		@Override
		public void run() {
			try {
				// If the task throws, the callback is still posted from the finally, and the
				// exception still goes on to the pool thread.
				task.run();
			} finally {
				if (callback != null) {
					MAIN.post(new Runnable() {
						@Override
						public void run() {
							callback.onTaskDone(task);
						}
					});
				}
			}
		}
	}
}
