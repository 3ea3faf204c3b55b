/*
 * Applies each frame of an integer animation to a drawable's alpha, which drives the cover fade-in
 * started by the pullover.
 */
package com.tormelin.realvoice.ximalaya;

import android.graphics.drawable.Drawable;

import com.nineoldandroids.animation.ValueAnimator;

class CoverFadeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final PlayerCoverPullover owner;
    final Drawable drawable;

    CoverFadeUpdateListener(PlayerCoverPullover owner, Drawable drawable) {
        this.owner = owner;
        this.drawable = drawable;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast holds because the animator is built with ofInt from 0 to 255, so each value is
        // a valid alpha.
        Integer alpha = (Integer) animation.getAnimatedValue();
        drawable.setAlpha(alpha);
    }
}
