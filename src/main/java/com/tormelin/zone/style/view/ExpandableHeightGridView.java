/*
 * Grid for use inside a scrolling list. setExpanded switches onMeasure between normal measuring
 * and measuring every row at full height. setTouchable decides whether the grid handles touches
 * itself or lets them fall through to its parent.
 */
package com.tormelin.zone.style.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * GridView placed inside a list: when expanded it measures all its rows instead of scrolling, and
 * it answers touches only while touchable.
 */
public class ExpandableHeightGridView extends GridView {
	private boolean expanded = false;
	private boolean touchable = true;

	public ExpandableHeightGridView(Context context) {
		super(context);
	}

	public ExpandableHeightGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExpandableHeightGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
		// Measures again at once, so switching the mode changes the height without waiting for new
		// data.
		requestLayout();
	}

	public void setTouchable(boolean touchable) {
		this.touchable = touchable;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (expanded) {
			// The largest AT_MOST height makes the grid lay out every row.
			int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
			if (getLayoutParams() != null) {
				// Writing the measured height into the layout params keeps the full height on
				// later layout passes by the parent.
				getLayoutParams().height = getMeasuredHeight();
			}
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When not touchable the event is reported as unhandled, so it goes back to the parent,
		// for example so an enclosing list can take it.
		return touchable && super.onTouchEvent(ev);
	}
}
