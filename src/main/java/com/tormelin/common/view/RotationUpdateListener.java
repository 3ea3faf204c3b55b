package com.tormelin.common.view;

import com.e.a.af;

class RotationUpdateListener implements af.b {
	final BezierView view;

	RotationUpdateListener(BezierView view) {
		super();
		this.view = view;
	}

	@Override
	public void onAnimationUpdate(af animation) {
		float rotation = (float) animation.u();
		view.setRotate(rotation);
	}
}
