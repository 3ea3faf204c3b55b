/*
 * Fades a drawable in: on every frame the animator's current integer value becomes the drawable's
 * alpha, so an animation running from 0 to 255 takes it from invisible to opaque.
 */
package com.tormelin.zone.adapter.creator;

import android.graphics.drawable.Drawable;

import com.nineoldandroids.animation.ValueAnimator;

class AlphaAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    final CoverLoadCallback parent;
    final Drawable drawable;


    AlphaAnimationListener(CoverLoadCallback callback, Drawable drawable) {
        parent = callback;
        this.drawable = drawable;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        Integer integer = (Integer) animator.getAnimatedValue();
        drawable.setAlpha(integer);
    }
}
