/*
 * Passes each bitmap the drawable loader delivers, together with its URL, to the activity's
 * showAdImage.
 */
package com.tormelin.bookshelf;

import android.graphics.Bitmap;

import com.tormelin.common.data.IDrawablePullover;

class ImageLoadCallback implements IDrawablePullover.DrawableCallback {
    final BookShelfActivity activity;

    ImageLoadCallback(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoaded(int which, Bitmap bitmap, String url) {
        activity.showAdImage(bitmap, url);
    }
}
