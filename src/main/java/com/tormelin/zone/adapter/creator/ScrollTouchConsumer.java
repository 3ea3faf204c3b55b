/*
 * A touch listener that returns true for every event, so the view it is set on takes all touches
 * and they go no further; it only stores the creator reference.
 */
package com.tormelin.zone.adapter.creator;

import android.view.MotionEvent;
import android.view.View;

/**
 * Consumes every touch event.
 */

class ScrollTouchConsumer implements View.OnTouchListener {

	final LinearScrollingItemCreator creator;

	ScrollTouchConsumer(LinearScrollingItemCreator ref)
	{
		creator = ref;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

}
