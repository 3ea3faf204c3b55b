package com.tormelin.common.data;

import android.graphics.Bitmap;
import android.view.View;

class PullImageFailListener extends com.f.a.b.f.d {

    final UniversalDrawablePullover owner;
    final IDrawablePullover.DrawableCallback callback;

    PullImageFailListener(UniversalDrawablePullover owner, IDrawablePullover.DrawableCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {
        if (callback != null) {
            callback.onLoaded(0, loadedImage, imageUri);
        }
    }

    /**
     * On failure only cancelable callbacks hear about it, through onCancel; plain callbacks get
     * nothing.
     */
    @Override
    public void a(String imageUri, View view, com.f.a.b.a.b failReason) {
        if (callback instanceof IDrawablePullover.CancelableDrawableCallback) {
            ((IDrawablePullover.CancelableDrawableCallback) callback).onCancel();
        }
    }
}
