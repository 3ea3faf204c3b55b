/*
 * A ThreadPoolExecutor whose submit calls wrap work in PriorityFutureTask. The
 * PriorityBlockingQueue passed in by DownloadTaskManager needs this because it only accepts
 * Comparable elements.
 */
package com.tormelin.util.taskqueue;

import com.tormelin.changdulib.util.Logger;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class TaskExecutor extends ThreadPoolExecutor {
	final DownloadTaskManager manager;

	TaskExecutor(DownloadTaskManager manager, int corePoolSize,
			int maximumPoolSize, long keepAliveTime, TimeUnit unit,
			BlockingQueue<Runnable> workQueue) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
		this.manager = manager;
	}

	@Override
	protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
		PriorityFutureTask task;
		if (runnable instanceof DownloadTaskManager.DownloadWorker) {
			Logger.error("=======================================data join"
					+ ((DownloadTaskManager.DownloadWorker) runnable).task.url);
			// Using the worker's creation time rather than the wrap time ties the ordering to when
			// the request was made.
			long startTime = ((DownloadTaskManager.DownloadWorker) runnable).startTime;
			task = new PriorityFutureTask(runnable, value, startTime);
		} else {
			task = new PriorityFutureTask(runnable, value);
		}
		return task;
	}

	@Override
	protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
		Logger.error("======================== newTaskFor(Callable<T> callable)");
		// This constructor leaves submitTime at 0, so callables rank after any task with a real
		// timestamp.
		return new PriorityFutureTask(callable);
	}
}
