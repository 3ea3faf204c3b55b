/*
 * A callback that reports a scroll's direction flag and its distance along each axis.
 */
package com.ralmetix.widget;

public interface ScrollListener {

	public void onScrolled(boolean scrollUpOrLeft, int distanceX, int distanceY);
}
