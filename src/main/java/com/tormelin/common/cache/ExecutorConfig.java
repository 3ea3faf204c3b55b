/*
 * Singleton that reports the drawable pool's core thread count, read from PriorityExecutorManager
 * on every call rather than stored.
 */
package com.tormelin.common.cache;

/**
 * Sizes of the shared task pools.
 */
public class ExecutorConfig {

	private static final ExecutorConfig INSTANCE = new ExecutorConfig();

	public static ExecutorConfig getInstance() {
		return INSTANCE;
	}

	/** Core threads of the drawable pool. */
	public int getThreadCount() {
		return PriorityExecutorManager.getInstance().getDrawableExecutor().getCorePoolSize();
	}
}
