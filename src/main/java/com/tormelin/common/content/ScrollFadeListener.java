/*
 * Drives the chapter-change hint from a float animator. As the fraction moves from 0 to 1, the
 * hint's background darkens and its content slides back to rest.
 */
package com.tormelin.common.content;

import com.nineoldandroids.animation.ValueAnimator;

class ScrollFadeListener implements ValueAnimator.AnimatorUpdateListener {
    final ContentActivity activity;
    final int scrollRange;

    ScrollFadeListener(ContentActivity activity, int scrollRange) {
        this.activity = activity;
        this.scrollRange = scrollRange;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Float values, or this cast throws.
        float fraction = ((Float) animation.getAnimatedValue()).floatValue();
        // Puts int(fraction * 50) in the alpha byte of black, so fraction 0.5 gives 25 << 24, that
        // is 0x19000000.
        int alpha = (int) (fraction * 50) << 24;
        // Fraction 0 offsets the content by the full scrollRange, and fraction 1 by nothing.
        int scroll = (int) ((1.0f - fraction) * scrollRange);
        if (activity.changeChapterHint != null) {
            activity.changeChapterHint.setBackgroundColor(alpha);
            activity.changeChapterHint.scrollTo(0, -scroll);
        }
    }
}
