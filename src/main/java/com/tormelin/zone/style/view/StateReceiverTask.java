/*
 * Image-loader callback that wraps a loaded mask bitmap in a BitmapDrawable and hands it to the
 * StyleBookCoverView it was built for.
 */
package com.tormelin.zone.style.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.BitmapUtils;

/**
 * Applies a loaded mask to the cover only while its address is still the cover's mask address, so
 * a recycled cover ignores a late load.
 */
class StateReceiverTask implements IDrawablePullover.DrawableCallback {
	final StyleBookCoverView cover;

	StateReceiverTask(StyleBookCoverView cover) {
		this.cover = cover;
	}

	@Override
	public void onLoaded(int loadTag, Bitmap bitmap, String imageUrl) {
		// Null or recycled bitmaps, and any url other than the cover's current maskImageUrl, are
		// dropped; a null url never matches.
		if (!BitmapUtils.isNullOrRecycled(bitmap) && imageUrl != null && imageUrl.equals(cover.maskImageUrl)) {
			cover.setBookMaskCover(new BitmapDrawable(cover.getResources(), bitmap));
		}
	}
}
