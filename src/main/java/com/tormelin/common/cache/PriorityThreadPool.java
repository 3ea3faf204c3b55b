/*
 * Runs tasks from a PriorityBlockingQueue, so queued work is taken highest priority first. The
 * submit methods accept only PriorityRunnable or PriorityCallable tasks and wrap each one in a
 * PriorityFutureTask. The cancel methods walk the queue and act on each PriorityFutureTask that
 * matches the priority, the priority and sub priority, or every task. For each match they call its
 * Prioritized cancel and then remove it from the queue. A task already taken by a worker is no
 * longer in the queue, so these methods do not reach it.
 */
package com.tormelin.common.cache;

import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * use priority manner in multi-thread
 */
public class PriorityThreadPool extends ThreadPoolExecutor {
	
	public PriorityThreadPool(int corePoolSize,
			int maximumPoolSize, long keepAliveTime, TimeUnit unit,
			PriorityBlockingQueue<Runnable> workQueue, RejectedExecutionHandler handler) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, handler);
	}
	
	public PriorityThreadPool(int corePoolSize,
			int maximumPoolSize, long keepAliveTime, TimeUnit unit,
			PriorityBlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
	}
	
	public PriorityThreadPool(int corePoolSize,
			int maximumPoolSize, long keepAliveTime, TimeUnit unit,
			PriorityBlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory); 
	}	
	
	public PriorityThreadPool(int corePoolSize,
			int maximumPoolSize, long keepAliveTime, TimeUnit unit,
			PriorityBlockingQueue<Runnable> workQueue) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue); 
	}		

	
	@Override
	public Future<?> submit(Runnable task) {
		if (task == null) throw new NullPointerException();
		
		// Any other Runnable is rejected with IllegalArgumentException, because the queue orders
		// its entries by the natural ordering that PriorityFutureTask supplies.
		if (!(task instanceof PriorityRunnable)){
			throw new IllegalArgumentException();
		} else{
			// The result is null, so get() on the returned future yields null once the task has
			// run.
			PriorityFutureTask<?> ftask = new PriorityFutureTask((PriorityRunnable) task, null);
			execute(ftask);
			return ftask;
		}
	}	

	@Override
	public <T> Future<T> submit(Runnable task, T result) {
		if (task == null) throw new NullPointerException();
		if (!(task instanceof PriorityRunnable)) {
			throw new IllegalArgumentException();
		} else {
			PriorityFutureTask<T> ftask = new PriorityFutureTask<T>((PriorityRunnable) task, result);
			execute(ftask);
			return ftask;
		}
	}
	
	@Override
	public <T> Future<T> submit(Callable<T> task) {
		if (task == null) throw new NullPointerException();
		if (!(task instanceof PriorityCallable)) {
			throw new IllegalArgumentException();
		} else {
			PriorityFutureTask<T> ftask = new PriorityFutureTask<T>((PriorityCallable) task);
			execute(ftask);
			return ftask;
		}
	}
	
	/**
	 * if task not run then remove it from the <code>BlockingQueue</code>
	 * @param priority
	 */
	/** Cancels the queued tasks submitted under key, see cancelByPriority. */
	public void cancelTasks(int key) {
		cancelByPriority(key);
	}

	public void cancelByPriority(int priority) {
		BlockingQueue<Runnable> queue = getQueue();
		// Only a PriorityBlockingQueue is scanned; with any other queue type the method does
		// nothing.
		if (queue != null && queue instanceof PriorityBlockingQueue) {
			// The PriorityBlockingQueue iterator is weakly consistent, so calling remove inside
			// this loop does not throw ConcurrentModificationException.
			for (Runnable runnable : queue) {
				if (runnable != null && runnable instanceof PriorityFutureTask) {
					PriorityFutureTask task = (PriorityFutureTask) runnable;
					// Sub priority is ignored here; for example, cancelByPriority(PRIORITY_HIGH)
					// removes every queued task with priority 2, whatever its sub priority.
					if (task.getPriority() == priority) {
						// This cancel only notifies the wrapped item; it is remove that keeps the
						// task from running, and the FutureTask itself is not marked cancelled.
						task.cancel();						
						remove(task);
					}
				}
			}
		}
	}
	
	/**
	 * if task not run then remove it from the <code>BlockingQueue</code>
	 * @param priority
	 * @param subPriority
	 */
	public void cancelByPriorityAndSubPriority(int priority, int subPriority) {
		BlockingQueue<Runnable> queue = getQueue();
		
		if (queue != null && queue instanceof PriorityBlockingQueue) {
			Iterator<Runnable> itor = queue.iterator();
			if (itor != null) {
				while (itor.hasNext()) {
					Runnable runnable = itor.next();
					if (runnable != null && runnable instanceof PriorityFutureTask) {
						PriorityFutureTask task = (PriorityFutureTask) runnable;
						// Both values must match; for example, (2, 1) removes a task with priority
						// 2 and sub priority 1 but keeps one with priority 2 and sub priority 0.
						if (task.getPriority() == priority && task.getSubPriority() == subPriority) {
							task.cancel();
							remove(task);
						}
					}
				}
			}
		}
	}		
	
	/**
	 * cancel all queued <code>FutureTask</code> in <code>ThreadPoolExecutor</code>
	 */
	public void cancelAll() {
		BlockingQueue<Runnable> queue = getQueue();
		
		if (queue != null && queue instanceof PriorityBlockingQueue) {
			Iterator<Runnable> itor = queue.iterator();
			if (itor != null) {
				while (itor.hasNext()) {
					Runnable runnable = itor.next();
					if (runnable != null && runnable instanceof PriorityFutureTask) {
						PriorityFutureTask task = (PriorityFutureTask) runnable;						
						// Each queued PriorityFutureTask is cancelled and removed regardless of
						// its priority; other Runnables stay in the queue.
						task.cancel();
						remove(task);
					}
				}
			}
		}
	}	
}
