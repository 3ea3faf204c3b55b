/*
 * Each animator frame rebuilds a BezierView's three paths as partial segments of its measured
 * outer and inner paths, then sets its sweep angle and redraws it.
 */
package com.tormelin.common.view;

import com.nineoldandroids.animation.ValueAnimator;

class BezierUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final BezierView view;

	BezierUpdateListener(BezierView view) {
		super();
		this.view = view;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		float value = (float) animation.getAnimatedValue();
		// getSegment appends to its destination path, so each path is cleared first; otherwise the
		// segments from earlier frames would pile up.
		view.arcPath.reset();
		view.firstHalfPath.reset();
		view.secondHalfPath.reset();

		view.outerMeasure.getSegment(0, view.outerLength * value, view.arcPath, true);

		view.innerMeasure.getSegment(0, value * 0.5f * view.innerLength, view.firstHalfPath, true);
		// The second half grows back from the inner end. At value 0.5 it spans 0.75 to 1.0 of
		// innerLength, the first half spans 0 to 0.25, and sweepAngle is 180.
		view.innerMeasure.getSegment(view.innerLength * ((1.0f - value) / 2 + 0.5f),
				view.innerLength, view.secondHalfPath, true);
		view.sweepAngle = 360 * value;
		view.invalidate();
	}
}
