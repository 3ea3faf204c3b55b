package com.tormelin.common.cache;

/**
 * Holds the priority and sub-priority pair that decides queue order.
 */
public class PriorityItem implements Prioritized, Priority, Comparable{

	/*
	 * task priority
	 */
	private int priority;
	
	/*
	 * sub task priority
	 */
	private int subPriority;
	
	@Override
	public int compareTo(Object another) {
		// The argument must be a PriorityItem or the cast throws.
		return comparePriority((PriorityItem) another);
	}
	
	public PriorityItem(){
		this(PRIORITY_NONE);
	}
	
	public PriorityItem(int priority) {
		this(priority, PRIORITY_NONE);
	}
	
	public PriorityItem(int priority, int subPriority) {
		this.priority = priority;
		this.subPriority = subPriority;
	}
	
	@Override
	public int getPriority() {		
		return priority;
	}

	@Override
	public int getSubPriority() {
		return subPriority;
	}
	
	/**
	 * Does nothing by default; subclasses override it to stop their work.
	 */
	@Override
	public void cancel() {
		
	}
	
	/**
	 * Higher values sort first, because a priority queue takes its smallest element first. For
	 * example, priority 2 against priority 1 returns -1, so the priority-2 task runs first.
	 * Sub-priority only breaks ties on priority. A null argument sorts last.
	 */
	public int comparePriority(PriorityItem another) {
		if (this == another) {
			return 0;
		} else if (another == null) {
			return -1;
		} else if (priority > another.priority) {
			/*
			 * if the task priority greater then another will be run first
			 */
			return -1;
		} else if (priority < another.priority) {
			return 1;
		} else if (subPriority > another.subPriority) {
			/*
			 * if the task sub priority greater then another will be run first
			 */			
			return -1;
		} else if (subPriority < another.subPriority) {
			return 1;
		} else {
			return 0;
		}
	}
}
