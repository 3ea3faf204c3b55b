package com.tormelin.zone.adapter.creator;

import android.graphics.drawable.Drawable;

import com.e.a.af;

/**
 * Applies each animated value, in the range 0 to 255, as the drawable's alpha.
 */
class AlphaAnimationListener implements af.b {
    final CoverLoadCallback parent;
    final Drawable drawable;


    AlphaAnimationListener(CoverLoadCallback callback, Drawable drawable) {
        parent = callback;
        this.drawable = drawable;
    }

    @Override
    public void onAnimationUpdate(af animator) {
        Integer integer = (Integer) animator.u();
        drawable.setAlpha(integer);
    }
}
