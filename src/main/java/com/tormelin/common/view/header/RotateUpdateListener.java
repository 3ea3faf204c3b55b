package com.tormelin.common.view.header;

import android.view.ViewGroup;

import com.e.a.af;

/**
 * Feeds the animator's angle to the loading view and redraws the parent.
 */
class RotateUpdateListener implements af.b {
    final LoadingHeader header;
    final ViewGroup parent;

    RotateUpdateListener(LoadingHeader loadingHeader, ViewGroup parent) {
        header = loadingHeader;
        this.parent = parent;
    }

    public void onAnimationUpdate(af animation) {
        Float value = (Float) animation.u();
        header.bezierView.setRotate(value);
        parent.postInvalidate();
    }
}
