/*
 * Feeds each animated value of a rotation animator straight to the BezierView's setRotate, so the
 * view's rotation follows the animator frame by frame.
 */
package com.tormelin.common.view;

import com.nineoldandroids.animation.ValueAnimator;

class RotationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final BezierView view;

	RotationUpdateListener(BezierView view) {
		super();
		this.view = view;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		float rotation = (float) animation.getAnimatedValue();
		view.setRotate(rotation);
	}
}
