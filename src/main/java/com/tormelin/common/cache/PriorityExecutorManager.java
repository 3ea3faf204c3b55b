package com.tormelin.common.cache;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A single owner of three separate pools for cache, data and drawable work. Each pool has its own
 * priority queue and named threads.
 */
public class PriorityExecutorManager {

	/**
	 * cache thread pool
	 */
	private PriorityThreadPool cacheExecutor;

	/**
	 * data thread pool
	 */
	private PriorityThreadPool dataExecutor;

	/**
	 * drawable thread pool
	 */
	private PriorityThreadPool drawableExecutor;

	/**
	 * Written under the class lock in getInstance but not declared volatile.
	 */
	private static PriorityExecutorManager instance;

	/**
	 * get the instance
	 */
	public static PriorityExecutorManager getInstance() {
		// Double-checked creation, so only the first caller pays for the lock.
		if (instance == null) {
			synchronized (PriorityExecutorManager.class) {
				if (instance == null) {
					instance = new PriorityExecutorManager();
				}
			}
		}

		return instance;
	}

	/**
	 * Private, so getInstance is the only way to get a manager.
	 */
	private PriorityExecutorManager() {
		createExecutors();
	}

	/**
	 * Each pool keeps its idle non-core threads for 10 seconds. The 10 passed to
	 * PriorityBlockingQueue is only its starting capacity, because that queue grows as needed.
	 * Offers therefore never fail, and the pool queues tasks rather than starting threads beyond
	 * the core size.
	 */
	private void createExecutors() {
		/* init the cache thread pool */
		this.cacheExecutor = new PriorityThreadPool(3, 15, 10, TimeUnit.SECONDS,
				new PriorityBlockingQueue<Runnable>(10), new CacheThreadFactory(this));

		/* init the data thread pool */
		this.dataExecutor = new PriorityThreadPool(5, 15, 10, TimeUnit.SECONDS,
				new PriorityBlockingQueue<Runnable>(10), new DataThreadFactory(this));

		/* init the drawable thread pool */
		this.drawableExecutor = new PriorityThreadPool(5, 128, 10, TimeUnit.SECONDS,
				new PriorityBlockingQueue<Runnable>(10), new DrawableThreadFactory(this));
	}
	
	/**
	 * get cacheExecutor
	 */
	public PriorityThreadPool getCacheExecutor() {
		return cacheExecutor;
	}

	/**
	 * get dataExecutor
	 */
	public PriorityThreadPool getDataExecutor() {
		return dataExecutor;
	}

	/**
	 * get drawableExecutor
	 */
	public PriorityThreadPool getDrawableExecutor() {
		return drawableExecutor;
	}
	
	/**
	 * cancel all <code>PriorityFutureTask</code> with the priority 
	 * @param priority
	 */
	public void cancelCacheTasks(int priority) {
		// The pools are set in the constructor, so this guard only matters if a field is cleared
		// later.
		if (cacheExecutor != null) {
			cacheExecutor.cancelByPriority(priority);
		}
	}
	
	/**
	 * cancel all <code>PriorityFutureTask</code> with the priority and sub priority
	 * @param priority
	 * @param subPriority
	 */
	public void cancelCacheTasksBySubPriority(int priority, int subPriority) {
		if (cacheExecutor != null) {
			cacheExecutor.cancelByPriorityAndSubPriority(priority, subPriority);
		}
	}
	
	/**
	 * cancel all <code>PriorityFutureTask</code> with the priority 
	 * @param priority
	 */
	public void cancelDataTasks(int priority) {
		if (dataExecutor != null) {
			dataExecutor.cancelByPriority(priority);
		}		
	}

	/**
	 * cancel all <code>PriorityFutureTask</code> with the priority and sub priority
	 * @param priority
	 * @param subPriority
	 */
	public void cancelDataTasksBySubPriority(int priority, int subPriority) {
		if (dataExecutor != null) {
			dataExecutor.cancelByPriorityAndSubPriority(priority, subPriority);
		}		
	}	
	
	/**
	 * cancel all <code>PriorityFutureTask</code> with the priority 
	 * @param priority
	 */
	public void cancelDrawableTasks(int priority) {
		if (drawableExecutor != null) {
			drawableExecutor.cancelByPriority(priority);
		}		
	}
	
	/**
	 * cancel all <code>PriorityFutureTask</code> with the priority and sub priority
	 * @param priority
	 * @param subPriority
	 */
	public void cancelDrawableTasksBySubPriority(int priority, int subPriority) {
		if (drawableExecutor != null) {
			drawableExecutor.cancelByPriorityAndSubPriority(priority, subPriority);
		}		
	}	
	
	/**
	 * cancel all <code>PriorityFutureTask</code>
	 */
	public void cancelAll() {
		// Pools are cleared in the order data, drawable, cache. Only tasks still queued are
		// affected; running tasks keep going.
		if (dataExecutor != null) {
			dataExecutor.cancelAll();
		}
		
		if (drawableExecutor != null) {
			drawableExecutor.cancelAll();
		}
		
		if (cacheExecutor != null) {
			cacheExecutor.cancelAll();
		}
	}	
}
