/*
 * Rebound frame step: it scales the header's current scroll offset by the animated fraction,
 * scrolls there, and cancels the animator once the result reaches 0.
 */
package com.tormelin.common.view.header;

import com.nineoldandroids.animation.ValueAnimator;

class BounceUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final LoadingHeader header;

    BounceUpdateListener(LoadingHeader loadingHeader) {
        header = loadingHeader;
    }

    public void onAnimationUpdate(ValueAnimator animation) {
        int scrollY = header.getScrollOffset();
        Float value = (Float) animation.getAnimatedValue();
        // Each frame scales the already reduced offset, so the decay compounds: an offset of -200
        // at 0.5 becomes -100, and the next frame starts from -100.
        int y = (int) (scrollY * value);
        header.scrollTo(0, y);
        if (y == 0) {
            animation.cancel();
        }
    }
}
