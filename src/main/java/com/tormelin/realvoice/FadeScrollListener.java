/*
 * Animates the change-chapter hint on each frame, tinting its background black and sliding it, but
 * only while the hint view exists.
 */
package com.tormelin.realvoice;

import com.nineoldandroids.animation.ValueAnimator;

class FadeScrollListener implements ValueAnimator.AnimatorUpdateListener {

	final VoiceBookCategoryActivity activity;
	final int offset;

	FadeScrollListener(VoiceBookCategoryActivity _activity, int _offset) {
		activity = _activity;
		offset = _offset;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		float cur = (Float) animation.getAnimatedValue();
		// Value 0.5 gives alpha 25 and a shift of half the offset; value 1 gives alpha 50 and no
		// shift.
		int bgColor = (int) (50 * cur) << 24;
		int scrollY = (int) (offset * (1 - cur));
		if (activity.changeChapterHint != null) {
			activity.changeChapterHint.setBackgroundColor(bgColor);
			activity.changeChapterHint.scrollTo(0, -scrollY);
		}
	}
}
