/*
 * afterExecute runs on the worker thread after each task, also when the task threw, and passes a
 * BitmapTask's url to notifyLoaded. Tasks must go through execute, because submit wraps them in a
 * FutureTask that the instanceof check misses.
 */
package com.tormelin.setting;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Decodes the pictures of ImageLoader. When a picture is done, the tasks that waited for the same
 * url are handed it.
 */
class LoaderThreadPool extends ThreadPoolExecutor
{
	LoaderThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
			BlockingQueue<Runnable> workQueue)
	{
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
	}

	@Override
	protected void afterExecute(Runnable r, Throwable t)
	{
		super.afterExecute(r, t);
		if (r instanceof ImageLoader.BitmapTask)
		{
			ImageLoader.notifyLoaded(((ImageLoader.BitmapTask) r).url);
		}
	}
}
