/*
 * Pauses and resumes a LinearScrollingFormView's timed message while the user touches it. Message
 * 100 is dropped on press and posted again on release or cancel, and the pressed state follows the
 * finger.
 */
package com.tormelin.zone.adapter.creator;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class ScrollTouchListener implements View.OnTouchListener {

	final LinearScrollingItemCreator owner;
	final LinearScrollingItemCreator.LinearScrollingFormView formView;

	ScrollTouchListener(LinearScrollingItemCreator ref, LinearScrollingItemCreator.LinearScrollingFormView fv)
	{
		owner = ref;
		formView = fv;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		int action = event.getAction() & MotionEvent.ACTION_MASK;
		if (formView != null) {
			if (action == MotionEvent.ACTION_DOWN) {
				if (formView.handler != null)
					formView.handler.removeMessages(100);

				formView.setPressed(true);
			} else if (action == MotionEvent.ACTION_UP) {
				// Only views with more than one entry restart the timer. The delay is animateTimer
				// seconds, so 3 gives 3000 ms.
				if (formView.count > 1) {
					if (formView.handler != null)
						formView.handler.sendEmptyMessageDelayed(100, formView.animateTimer * 1000);
				}
				formView.setPressed(false);

			} else if (action == MotionEvent.ACTION_CANCEL) {
				formView.setPressed(false);
				if (formView.count > 1) {
					if (formView.handler != null)
						formView.handler.sendEmptyMessageDelayed(100, formView.animateTimer * 1000);
				}
			}
		} else {
			Log.e(LinearScrollingItemCreator.TAG, "getStyleFormView onTouch null");
		}

		// Returning false leaves the event to the view's own touch handling as well.
		return false;
	}
}
