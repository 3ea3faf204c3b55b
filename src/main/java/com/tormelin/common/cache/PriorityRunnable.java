/*
 * Runnable base type that PriorityThreadPool.submit requires; the no-argument constructor uses
 * PRIORITY_NONE for both priorities.
 */
package com.tormelin.common.cache;

public abstract class PriorityRunnable extends PriorityItem implements Runnable  {
	
	public PriorityRunnable() {

    }
	
	public PriorityRunnable(int priority) {
		super(priority);
	}
	
	public PriorityRunnable(int priority, int subPriority) {
		super(priority, subPriority);
	}

}
