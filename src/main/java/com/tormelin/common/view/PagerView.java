/*
 * Extends a lazy view pager with tap detection and touch callbacks, and with a wrap-content height
 * taken from its tallest child. A registered OnSingleTouchListener can claim gestures during
 * interception and hears down, up and cancel. It also gets a single-tap call with the current item
 * when a touch ends near where it began.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import changdu.android.support.v4.view.LazyViewPager;

public class PagerView extends LazyViewPager {

	public PagerView(Context context) {
		super(context);
	}

	public interface OnSingleTouchListener {
		void onTouchDown(MotionEvent ev);

		void onTouchUp();

		void onTouchCancel();

		void onSingleTap(int index, MotionEvent event);

		boolean onInterceptTouch(int index, MotionEvent event);
	}

	public PagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	OnSingleTouchListener touchListener;

	PointF downPoint = new PointF();
	PointF lastPoint = new PointF();

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (touchListener != null) {
			// The listener can take the gesture away from the pager before paging logic sees it.
			// getCurrentItem() is passed as the index.
			if (touchListener.onInterceptTouch(getCurrentItem(), ev)) {
				return true;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (touchListener != null) {
			// Updated on every event, so at ACTION_UP it holds the release point.
			lastPoint.x = ev.getX();
			lastPoint.y = ev.getY();

			if (ev.getAction() == android.view.MotionEvent.ACTION_DOWN) {
				downPoint.x = ev.getX();
				downPoint.y = ev.getY();

				touchListener.onTouchDown(ev);
			}
			if (ev.getAction() == android.view.MotionEvent.ACTION_CANCEL) {
				touchListener.onTouchCancel();
			}
			if (ev.getAction() == android.view.MotionEvent.ACTION_UP) {
				touchListener.onTouchUp();

				// A tap means less than 15 pixels of travel on each axis: down at (100, 50) and up
				// at (110, 60) counts, while up at (120, 50) does not. A tap consumes the up
				// event, so the base pager never receives it.
				if (Math.abs(downPoint.x - lastPoint.x) < 15
						&& Math.abs(downPoint.y - lastPoint.y) < 15) {
					touchListener.onSingleTap(getCurrentItem(), ev);
					return true;
				}
			}
		}
		return super.onTouchEvent(ev);
	}

	public void setOnSingleTouchListener(OnSingleTouchListener listener) {
		touchListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// When the height is not exact, all children are measured and the tallest one sets an
		// exact height; for example, children of 120 and 180 px give 180.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			measureChildren(widthMeasureSpec, heightMeasureSpec);
			int maxHeight = 0;
			View view;
			int childHeight;
			for (int i = 0; i < getChildCount(); i++) {
				view = getChildAt(i);
				childHeight = view.getMeasuredHeight();
				if (childHeight > maxHeight) {
					maxHeight = childHeight;
				}
			}
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight,
					MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
