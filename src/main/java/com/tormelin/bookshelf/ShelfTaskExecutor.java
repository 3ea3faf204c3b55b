/*
 * Runs shelf work on the shared drawable executor from PriorityExecutorManager. Each runnable is
 * wrapped in a PriorityCallable whose key is the thread count read from ExecutorConfig at
 * construction and whose priority is 1, and cancelTasks cancels by that same key. submitTask and
 * submitDeferredTask submit the same way, and start does nothing.
 */
package com.tormelin.bookshelf;

import com.tormelin.common.cache.ExecutorConfig;
import com.tormelin.common.cache.Priority;
import com.tormelin.common.cache.PriorityCallable;
import com.tormelin.common.cache.PriorityExecutorManager;

public class ShelfTaskExecutor implements Priority {

	private final int threadCount;

	private int priority;

	public ShelfTaskExecutor() {
		threadCount = ExecutorConfig.getInstance().getThreadCount();
		priority = 1;
	}

	public void submitTask(Runnable task) {
		PriorityExecutorManager.getInstance().getDrawableExecutor()
				.submit(new RunnableTask(threadCount, priority, task));
	}

	public void start() {

	}

	public void submitDeferredTask(Runnable runnable) {
		PriorityExecutorManager.getInstance().getDrawableExecutor()
				.submit(new RunnableTask(threadCount, priority, runnable));
	}

	/**
	 * 取消任务
	 *
	 */
	public void cancelTasks() {
		PriorityExecutorManager.getInstance().getDrawableExecutor()
				.cancelTasks(threadCount);
	}

	public void resetPriority() {
		priority = 1;
	}

	private class RunnableTask extends PriorityCallable<Object> {

		private Runnable task;

		public RunnableTask(int key, int priority, Runnable task) {
			super(key, priority);
			this.task = task;
		}

		@Override
		public Object call() throws Exception {
			task.run();
			// The runnable is released once it has run, so the wrapper no longer keeps it
			// reachable.
			task = null;
			return null;
		}

	}
}
