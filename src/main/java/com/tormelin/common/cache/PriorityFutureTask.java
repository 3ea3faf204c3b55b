/*
 * Wraps a PriorityCallable or PriorityRunnable in a FutureTask and forwards priority, sub
 * priority, cancel and ordering to it. A PriorityBlockingQueue then orders queued tasks the way
 * PriorityItem.comparePriority does: higher priority first, then higher sub priority.
 */
package com.tormelin.common.cache;

import java.util.concurrent.FutureTask;

/**
 * with <code>Priority</code> FutureTask 
 */
public class PriorityFutureTask<V> extends FutureTask<V> implements Prioritized, Priority, Comparable {
	/*
	 * The task attach to
	 */
	private PriorityItem task;
	
	@Override
	public int compareTo(Object another) {
		return comparePriority((PriorityFutureTask) another);
	}	
	
	public PriorityFutureTask(PriorityCallable<V> callable) {
		super(callable);
		this.task = callable;
	}

	public PriorityFutureTask(PriorityRunnable runnable, V result) {
		super(runnable, result);
		this.task = runnable;
	}
	
	@Override
	public int getPriority() {
		return task != null ? task.getPriority() : PRIORITY_NONE;
	}

	@Override
	public int getSubPriority() {
		return task != null ? task.getSubPriority() : PRIORITY_NONE;
	}
	
	@Override
	public void cancel() {
		if (task != null) {
			task.cancel();
		}
	}
	
	public int comparePriority(PriorityFutureTask<V> another) {
		if (this == another) {
			return 0;
		} else if (another == null) {
			return -1;
		} else if (task != null && another.task != null) {
			return task.comparePriority(another.task);
		} else{
			return 0;
		}
	}
	
	@Override
	protected void done() {
		super.done();
		// Once the wrapped item is dropped, priority queries return PRIORITY_NONE and comparisons
		// return 0.
		task = null;
	}
	
}
