/*
 * Describes the indexes first to first+count-1, so (3, 4) covers 3 to 6; a count of 0 makes
 * getLast first-1, and isInRange is then false for every index.
 */
package com.tormelin.wheel.widget;

/**
 * 滚轮上可见项的范围：从first起的count项
 */
public class RangeChecker {
	private final int first;
	private final int count;

	public RangeChecker(int first, int count) {
		this.first = first;
		this.count = count;
	}

	public int getFirst() {
		return first;
	}

	public int getLast() {
		return first + count - 1;
	}

	public int getCount() {
		return count;
	}

	public boolean isInRange(int index) {
		return index >= first && index <= getLast();
	}
}
