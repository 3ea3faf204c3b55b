/*
 * Image-load callback bound to a single ImageView. Every bitmap that arrives is set on that view,
 * whatever the pull code or url, and the bitmap it replaces is not recycled.
 */
package com.tormelin.home;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.tormelin.common.data.IDrawablePullover;

class ImageViewDrawableListener implements IDrawablePullover.DrawableCallback {
    final Changdu activity;
    final ImageView imageView;

    ImageViewDrawableListener(Changdu activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    public void onLoaded(final int pullCode, final Bitmap image, final String url) {
        imageView.setImageBitmap(image);
    }
}
