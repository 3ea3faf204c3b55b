/*
 * Image load callback for UserHeadActivity that shows the loaded bitmap in zoomImageView when that
 * view exists; requestCode and url are not checked.
 */
package com.tormelin.bookshelf.usergrade;

import android.graphics.Bitmap;

import com.tormelin.common.data.IDrawablePullover;

class UserHeadImageCallback implements IDrawablePullover.DrawableCallback {
    final UserHeadActivity activity;

    UserHeadImageCallback(UserHeadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoaded(int requestCode, Bitmap bmp, String url) {
        if (this.activity.zoomImageView != null) {
            this.activity.zoomImageView.setImageBitmap(bmp);
        }
    }
}
