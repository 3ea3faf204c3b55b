/*
 * Names each thread it creates "Cache Priority #n", where n counts up from 1 for each factory
 * instance; the atomic counter gives concurrent calls distinct numbers.
 */
package com.tormelin.common.cache;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * cache thread factory
 */
class CacheThreadFactory implements ThreadFactory {
	private final AtomicInteger threadCount = new AtomicInteger(1);
	final PriorityExecutorManager manager;
	
	CacheThreadFactory(PriorityExecutorManager manager) {		
		this.manager = manager;
	}
	
	@Override
	public Thread newThread(Runnable runnable) {
		return new Thread(runnable, "Cache Priority #" + threadCount.getAndIncrement());
	}
}
