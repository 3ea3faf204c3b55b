/*
 * A FutureTask that orders itself by submit time so that a PriorityBlockingQueue can hold it.
 */
package com.tormelin.util.taskqueue;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class PriorityFutureTask extends FutureTask implements Comparable {

	private long submitTime;

	public PriorityFutureTask(Runnable runnable, Object result,long submitTime) {
		super(runnable, result);
		this.submitTime=submitTime;
	}

	public PriorityFutureTask(Runnable runnable, Object result) {
		this(runnable,result,System.currentTimeMillis());
	}

	public PriorityFutureTask(Callable callable) {
		super(callable);
	}

	@Override
	public int compareTo(Object another) {
		// Never returns 0: a task submitted at 200 compares as -1 to one submitted at 100, so the
		// later task is taken first.
		if(another instanceof PriorityFutureTask&&submitTime>=((PriorityFutureTask) another).submitTime)return -1;
		return 1;
	}
}
