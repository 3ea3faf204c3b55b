/*
 * Hosts a draggable floating button, the child with id ll_suspend_btn, inside a FrameLayout. Touch
 * events go to a DragHelper driven by SuspendDragCallback, which writes the button's bounds into
 * left, top, right and bottom on release. onLayout reapplies those bounds so a later layout pass
 * does not move the button back.
 */
package com.tormelin.zone.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.tormelin.R;
import com.tormelin.common.widget.drag.DragHelper;

/**
 * 游戏Wrapper
 */
public class GameViewWrapper extends FrameLayout {

	private DragHelper dragHelper;

	private View suspendButton;	 // 悬浮球

	private final int suspendButtonId = R.id.ll_suspend_btn;	 // 悬浮球

	/**
	 * Written only by SuspendDragCallback.onViewReleased, so all are zero until the first drag
	 * ends.
	 */
	int left;
	int top;
	int right;
	int bottom;
	
	public GameViewWrapper(Context context) {
		this(context, null);
	}

	public GameViewWrapper(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GameViewWrapper(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		dragHelper = DragHelper.create(this, 2.0f, new SuspendDragCallback(this));
		
	}

	/**
	 * 填充后处理
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		suspendButton = findViewById(suspendButtonId); // 需要拖动的VIEW
		
	}

	/**
	 * 拖动Touch事件拦截
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return dragHelper.shouldInterceptTouchEvent(ev);
	}
	
	/**
	 * Touch事件处理
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {		
		dragHelper.processTouchEvent(event);
		// Returning true claims the gesture, so later events of it keep reaching the DragHelper.
		return true;
	}

	/**
	 * 布局变化，保持悬浮球在拖动后的位置
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		
		// right and bottom stay 0 before any drag, leaving the normal layout until then; this
		// needs onFinishInflate to have found suspendButton.
		if (right > 0 && bottom > 0) {
			suspendButton.layout(left, top, right, bottom);			
		}
	}

}
