package com.tormelin.common.view.header;

import com.e.a.af;

/**
 * Scales the current offset toward zero on each frame, so the header eases back.
 */
class BounceUpdateListener implements af.b {
    final LoadingHeader header;

    BounceUpdateListener(LoadingHeader loadingHeader) {
        header = loadingHeader;
    }

    public void onAnimationUpdate(af animation) {
        int scrollY = header.getScrollOffset();
        Float value = (Float) animation.u();
        // Multiplying the live offset by a falling factor compounds; a cast to int makes it reach
        // 0.
        int y = (int) (scrollY * value);
        header.scrollTo(0, y);
        if (y == 0) {
            // The animation is ended once the offset is back at 0.
            animation.b();
        }
    }
}
