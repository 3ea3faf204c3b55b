/*
 * Takes a loaded cover bitmap and, only if it is not null or recycled and its URL still equals the
 * cover view's maskImageUrl, wraps it in a BitmapDrawable and sets it as the book mask cover.
 */
package com.tormelin.zone.style.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.tormelin.common.BitmapUtils;
import com.tormelin.common.data.IDrawablePullover;

class CoverDrawableListener implements IDrawablePullover.DrawableCallback {

	final StyleBookCoverView coverView;
	
	CoverDrawableListener(StyleBookCoverView scv) {
		coverView = scv;
	}

	@Override
	public void onLoaded(int code, Bitmap bitmap, String url) {

		if (BitmapUtils.isNullOrRecycled(bitmap)) {
			return;
		}

		// A result for a URL other than the current maskImageUrl is dropped, so the view keeps
		// only the mask for the URL it currently wants.
		if (url.equals(coverView.maskImageUrl)) {
			Drawable drawable = new BitmapDrawable(bitmap);
			coverView.setBookMaskCover(drawable);
		}
	}

}
