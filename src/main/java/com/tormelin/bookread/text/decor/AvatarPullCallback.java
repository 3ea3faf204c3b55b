/*
 * Receives the downloaded avatar bitmap for an AvatarTextElement and triggers a redraw.
 */
package com.tormelin.bookread.text.decor;

import android.graphics.Bitmap;

import com.tormelin.bookread.text.BookReadReceiver;
import com.tormelin.common.data.IDrawablePullover;

class AvatarPullCallback implements IDrawablePullover.CancelableDrawableCallback {

    final AvatarTextElement owner;

    AvatarPullCallback(AvatarTextElement owner) {
        this.owner = owner;
    }

    @Override
    public void onLoaded(int id, Bitmap bitmap, String key) {
        owner.avatarBitmap = bitmap;
        // Setting the flag stops the element's draw from requesting the image again until the next
        // layout resets it.
        owner.avatarLoaded = true;
        // avatarInfo must be set through setAvatarInfo before a load completes, since this call
        // dereferences it.
        owner.avatarInfo.notifyChanged();
        BookReadReceiver.sendInvalidate();
    }

    @Override
    public void onCancel() {
    }
}
