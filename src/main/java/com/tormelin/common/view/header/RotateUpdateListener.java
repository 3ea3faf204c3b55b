/*
 * Loading frame step: it passes each animated angle to the header's bezierView and asks the parent
 * to redraw so the new angle appears.
 */
package com.tormelin.common.view.header;

import android.view.ViewGroup;

import com.nineoldandroids.animation.ValueAnimator;

class RotateUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final LoadingHeader header;
    final ViewGroup parent;

    RotateUpdateListener(LoadingHeader loadingHeader, ViewGroup parent) {
        header = loadingHeader;
        this.parent = parent;
    }

    public void onAnimationUpdate(ValueAnimator animation) {
        Float value = (Float) animation.getAnimatedValue();
        header.bezierView.setRotate(value);
        parent.postInvalidate();
    }
}
