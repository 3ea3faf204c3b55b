/*
 * Receives a loaded cover bitmap and shows a square taken from it in the voice float's round
 * header image.
 */
package com.tormelin.floating;

import android.graphics.Bitmap;

import com.tormelin.common.bitmaps.BitmapClipper;
import com.tormelin.common.data.IDrawablePullover;

class CoverLoadCallback implements IDrawablePullover.DrawableCallback {
	final VoiceFloatView.VoiceFloatHolder holder;

	CoverLoadCallback(VoiceFloatView.VoiceFloatHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onLoaded(int imageId, Bitmap bitmap, String imageUrl) {
		// The square's side is the smaller of the width and 7/10 of the height. For example, a
		// bitmap 100 wide and 200 high gives startY 60 and side min(140, 100) = 100.
		int startY = bitmap.getHeight() * 3 / 10;
		int offset = bitmap.getHeight() * 7 / 10;
		int showWidth = Math.min(offset, bitmap.getWidth());
		BitmapClipper clipper = new BitmapClipper(0, startY, showWidth, showWidth);
		Bitmap source = clipper.clip(bitmap);
		holder.headerImage.setImageBitmap(source);
	}
}
