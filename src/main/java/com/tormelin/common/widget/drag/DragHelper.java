/*
 * Wraps a support-library ViewDragHelper made for one parent layout and exposes only its two touch
 * entry points. The parent passes its intercept and touch events through these, and the Callback
 * decides which child moves and where it settles.
 */
package com.tormelin.common.widget.drag;

import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * Lets the children of a layout be dragged by touch, as the Callback allows.
 */
public class DragHelper {

	/** Decides which child may be dragged, how far, and where it is let go. */
	public static abstract class Callback extends ViewDragHelper.Callback {
	}

	private final ViewDragHelper helper;

	/**
	 * Private, so instances only come from create.
	 */
	private DragHelper(ViewDragHelper helper) {
		this.helper = helper;
	}

	/** sensitivity above 1 starts a drag after a shorter move. */
	public static DragHelper create(ViewGroup parent, float sensitivity, Callback callback) {
		return new DragHelper(ViewDragHelper.create(parent, sensitivity, callback));
	}

	public boolean shouldInterceptTouchEvent(MotionEvent ev) {
		return helper.shouldInterceptTouchEvent(ev);
	}

	public void processTouchEvent(MotionEvent ev) {
		helper.processTouchEvent(ev);
	}
}
