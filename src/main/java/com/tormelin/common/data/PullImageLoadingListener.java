/*
 * Passes a completed image load to a DrawableCallback with the bitmap and its URI; failures and
 * the other loading events keep the library's empty defaults.
 */
package com.tormelin.common.data;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class PullImageLoadingListener extends SimpleImageLoadingListener {

    final UniversalDrawablePullover owner;
    final IDrawablePullover.DrawableCallback callback;

    PullImageLoadingListener(UniversalDrawablePullover owner, IDrawablePullover.DrawableCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (callback != null) {
            // The first argument is always 0 here; with a null callback, completion does nothing.
            callback.onLoaded(0, loadedImage, imageUri);
        }
    }
}
