/*
 * Applies a loaded mask bitmap to a CartoonTopGridCreator cover card once the load finishes.
 */
package com.tormelin.zone.adapter.creator;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.tormelin.common.BitmapUtils;
import com.tormelin.common.data.IDrawablePullover;

class MaskImageCallback implements IDrawablePullover.DrawableCallback {
    final CartoonTopGridCreator.CoverViewHolder outer;

    MaskImageCallback(CartoonTopGridCreator.CoverViewHolder coverViewHolder) {
        this.outer = coverViewHolder;
    }

    /**
     * The mask is applied only when the bitmap is live and imageUrl still equals the card's
     * current URL, so a result for a card that was rebound or cleared is dropped.
     */
    public void onLoaded(int flag, Bitmap mask, String imageUrl) {
        if(!BitmapUtils.isNullOrRecycled(mask) && imageUrl.equals(outer.getImageUrl()))
            outer.cover.setBookMaskCover((new BitmapDrawable(mask)));
    }
}
