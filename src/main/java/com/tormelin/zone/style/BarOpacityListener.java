/*
 * Scroll listener that fades the top bar in as the content scrolls, and hides the share tip once
 * the offset passes 10.
 */
package com.tormelin.zone.style;

import android.view.View;
import android.view.ViewTreeObserver;

class BarOpacityListener implements ViewTreeObserver.OnScrollChangedListener {
    final BookDetailView owner;
    final boolean fixedOpacity;

    BarOpacityListener(BookDetailView owner, boolean fixedOpacity) {
        this.owner = owner;
        this.fixedOpacity = fixedOpacity;
    }

    @Override
    public void onScrollChanged() {
        float alpha = 0;
        int offset = owner.getScrollOffset();
        if (offset > 10 && owner.shareTip != null
                && owner.shareTip.getVisibility() == View.VISIBLE) {
            owner.setShareTipVisible(false);
        }
        int height = owner.topBar.getHeight();
        // A zero bar height skips the ratio and keeps the bar fully transparent.
        if (height != 0) {
            // Full opacity comes after four bar heights of scrolling: with a 100 px bar, offset
            // 200 gives 0.5. The value is capped at 0.999 and floored at 0.
            alpha = Math.min((float) offset / (4 * height), 0.999f);
            if (alpha < 0) {
                alpha = 0;
            }
        }
        owner.topBar.setBarOpaque(alpha, fixedOpacity);
    }
}
