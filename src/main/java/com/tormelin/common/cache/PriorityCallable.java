/*
 * Callable base type that PriorityThreadPool.submit requires; the no-argument constructor leaves
 * priority and sub priority at PRIORITY_NONE.
 */
package com.tormelin.common.cache;

import java.util.concurrent.Callable;

public abstract class PriorityCallable<V> extends PriorityItem implements Priority, Callable<V> {
	
	public PriorityCallable() {

    }
	
	public PriorityCallable(int priority) {
		super(priority);
	}
	
	public PriorityCallable(int priority, int subPriority) {
		super(priority, subPriority);
	}	

}
