/*
 * Reports whether the host can still scroll vertically or horizontally in a given direction.
 */
package com.tormelin.common.view;

public interface PagerHost {
	
	/**
	 * 是否可以滚动
	 */
	boolean canScrollVertically(int direction);
	/**
	 * 是否可以滚动
	 */
	boolean canScrollHorizontally(int direction);
}
