/*
 * Reports image load results to a DrawableCallback. A completed load hands over the bitmap and
 * URI, and a failed load calls onCancel when the callback is the cancelable kind.
 */
package com.tormelin.common.data;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class PullImageFailListener extends SimpleImageLoadingListener {

    final UniversalDrawablePullover owner;
    final IDrawablePullover.DrawableCallback callback;

    PullImageFailListener(UniversalDrawablePullover owner, IDrawablePullover.DrawableCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (callback != null) {
            callback.onLoaded(0, loadedImage, imageUri);
        }
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // Plain callbacks get no notice of a failure. Only a CancelableDrawableCallback hears of
        // it, and the FailReason is dropped.
        if (callback instanceof IDrawablePullover.CancelableDrawableCallback) {
            ((IDrawablePullover.CancelableDrawableCallback) callback).onCancel();
        }
    }
}
