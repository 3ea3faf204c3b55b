/*
 * Tells the DragHelper created by GameViewWrapper which child may move and where. Only the
 * ll_suspend_btn child is captured, its position is clamped inside the wrapper, and its final
 * bounds are stored in the wrapper's fields for onLayout to reuse.
 */
package com.tormelin.zone.custom;

import android.view.View;

import com.tormelin.R;
import com.tormelin.common.widget.drag.DragHelper;

/**
 * 拖动CallBack
 */
class SuspendDragCallback extends DragHelper.Callback {
	
	final GameViewWrapper wrapper;
	
	//构造方法
	SuspendDragCallback(GameViewWrapper wrapper) {
		this.wrapper = wrapper;
		
	}

	/**
	 * 返回值决定child是否可以被拖动
	 * 如果child被拖动则返回true
	 */
	@Override
	public boolean tryCaptureView(View child, int pointerId) {

		if (child.getId() == R.id.ll_suspend_btn)
			return true;

		return false;
	}

	/**
	 * 获取拖动的水平范围，返回0表示不能水平拖动
	 */
	@Override
	public int getViewHorizontalDragRange(View child) {
			// The range is the free width beside the button, and it is 0 when the button is as
			// wide as the wrapper.
			return wrapper.getMeasuredWidth() - child.getMeasuredWidth();
	}

	/**
	 * 获取拖动的垂直范围，返回0表示不能垂直拖动
	 */
	@Override
	public int getViewVerticalDragRange(View child) {
		return wrapper.getMeasuredHeight() - child.getMeasuredHeight();
	}	
	
	/**
	 * 拖动释放时记录view的位置
	 */
	@Override
	public void onViewReleased(View releasedChild, float xvel, float yvel) {
		// These are the fields GameViewWrapper.onLayout applies, so the button stays where it was
		// dropped.
		wrapper.left = releasedChild.getLeft();
		wrapper.top = releasedChild.getTop();
		wrapper.right = releasedChild.getRight();
		wrapper.bottom = releasedChild.getBottom();
	}	
	
	/**
	 * 水平方向边界检测，返回正确的值
	 */
	@Override
	public int clampViewPositionHorizontal(View child, int left, int dx) {

		int vWidth = child.getWidth();
		final int leftBound = 0;
		final int rightBound = wrapper.getWidth() - vWidth - 0;

		// Clamps left to between 0 and wrapper width minus child width; with width 1080 and child
		// 120, left -30 becomes 0 and 1000 becomes 960.
		int IAmZero = Math.max(left, leftBound);
		int IAmWorld = Math.min(IAmZero, rightBound);
		
		return IAmWorld;
	}

	/**
	 * 垂直方向边界检测，返回正确的值
	 */
	@Override
	public int clampViewPositionVertical(View child, int top, int dy) {

		int vHeight = child.getHeight();
		final int topBound = 0;
		final int bottomBound = wrapper.getHeight() - vHeight - 0;
		// Same clamp vertically, keeping the top edge between 0 and wrapper height minus child
		// height.
		int newTop = Math.max(top, topBound);
		newTop = Math.min(newTop, bottomBound);
		return newTop;
	}	
}
