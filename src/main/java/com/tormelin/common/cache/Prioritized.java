package com.tormelin.common.cache;

/**
 * A task that the pool can order by priority and sub-priority, and that can be asked to stop.
 */
public interface Prioritized {
	
	/**
	 * get the task priority
	 */
	public int getPriority();
	
	/**
	 * get the task sub priority
	 */
	public int getSubPriority();	

	public void cancel();
}
