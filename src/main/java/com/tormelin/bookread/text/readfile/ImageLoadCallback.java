/*
 * Receives an image load for an ImagePageLine, stores the bitmap, marks it loaded and asks for a
 * redraw.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Bitmap;

import com.tormelin.bookread.text.BookReadReceiver;
import com.tormelin.common.data.IDrawablePullover;

class ImageLoadCallback implements IDrawablePullover.PullCallback {
    final ImagePageLine image;

    ImageLoadCallback(ImagePageLine image) {
        this.image = image;
    }

    @Override
    public void onLoaded(int place, Bitmap bitmap, String key) {
        image.picture = bitmap;
        image.loaded = true;
        image.notifyChanged();
        BookReadReceiver.sendInvalidate();
    }

    /**
     * A cancel leaves loaded false, so the line's next draw asks for the image again.
     */
    @Override
    public void onCancel() {
    }
}
