/*
 * Takes a bitmap delivered by an image pull and makes it the activity's avatar. When the activity
 * owns the previous bitmap, that bitmap is recycled first. The new image is then shown in the
 * avatar view and stored in the shared PayConfig user info.
 */
package com.tormelin.home;

import android.graphics.Bitmap;

import com.tormelin.common.BitmapUtils;
import com.tormelin.common.data.IDrawablePullover;
import com.ralmetix.app.PayConfig;

class AvatarBitmapListener implements IDrawablePullover.DrawableCallback {
    final Changdu activity;

    AvatarBitmapListener(Changdu activity) {
        this.activity = activity;
    }

    public void onLoaded(final int pullCode, final Bitmap image, final String url) {
        if (activity.ownsAvatarBitmap) {
            // Recycle runs only when isNullOrRecycled is false.
            if (!BitmapUtils.isNullOrRecycled(activity.avatarBitmap))
                activity.avatarBitmap.recycle();

        }

        // The new bitmap comes from the loader, so clearing the flag means the next load will not
        // recycle it.
        activity.ownsAvatarBitmap = false;
        activity.avatarBitmap = image;
        activity.avatarView.setImageBitmap(activity.avatarBitmap);
        PayConfig.getInstance().userInfo.avatar = activity.avatarBitmap;
    }
}
