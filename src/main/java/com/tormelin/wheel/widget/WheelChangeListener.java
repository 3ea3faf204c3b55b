/*
 * WheelView calls it with the old and new index each time currentItem changes.
 */
package com.tormelin.wheel.widget;

/**
 * 滚轮当前项变化的监听
 */
public interface WheelChangeListener {
	void onWheelChanged(WheelView wheel, int oldValue, int newValue);
}
