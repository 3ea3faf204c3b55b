/*
 * Touch listener that stops the reward ScrollView from intercepting a gesture while a finger is
 * down on this view, so the touched view receives the whole gesture.
 */
package com.tormelin.bookread.text;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.tormelin.R;

class HastenScrollTouchListener implements View.OnTouchListener {
	final HastenActivity activity;

	HastenScrollTouchListener(HastenActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		// Masking drops the pointer index bits, so only the first finger down and the last finger
		// up match these cases.
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Disallow ScrollView to intercept touch events.
			((ScrollView) activity.mainView.findViewById(R.id.panel_reward_scroll))
					.requestDisallowInterceptTouchEvent(true);
			break;

		case MotionEvent.ACTION_UP:
			// Allow ScrollView to intercept touch events.
			((ScrollView) activity.mainView.findViewById(R.id.panel_reward_scroll))
					.requestDisallowInterceptTouchEvent(false);
			break;
		}
		// Returning false leaves the event to the view's own touch handling.
		return false;
	}

}
