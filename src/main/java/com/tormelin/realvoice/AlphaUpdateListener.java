/*
 * Copies each integer the animator produces onto a drawable's alpha, which makes the cover fade in
 * when CoverDrawableCallback starts it.
 */
package com.tormelin.realvoice;

import android.graphics.drawable.Drawable;

import com.nineoldandroids.animation.ValueAnimator;

class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener{
    final CoverDrawableCallback coverCallback;    
    final Drawable drawable;
    
    AlphaUpdateListener(CoverDrawableCallback coverCallback1, Drawable temp) {
        coverCallback = coverCallback1;
        drawable = temp;        
    }
    @Override
    public void onAnimationUpdate(ValueAnimator animation)
    {
        Drawable target = drawable;
        // The cast holds because CoverDrawableCallback builds the animator with
        // ValueAnimator.ofInt, which runs from 0 to 255.
        Integer alpha = (Integer)animation.getAnimatedValue();
        target.setAlpha(alpha.intValue());
    }
}
