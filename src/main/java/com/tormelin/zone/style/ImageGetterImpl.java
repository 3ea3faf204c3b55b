/*
 * Supplies images for HTML text by loading each source bitmap synchronously through the pullover
 * and wrapping it in a drawable sized to the configured screen size.
 */
package com.tormelin.zone.style;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;

import com.tormelin.common.ScreenSize;
import com.tormelin.common.data.IDrawablePullover;

final class ImageGetterImpl implements Html.ImageGetter {
	final IDrawablePullover pullover;
	final Context context;
	final ScreenSize sizeConfig;

	ImageGetterImpl(IDrawablePullover pullover, Context context,
			ScreenSize sizeConfig) {
		this.pullover = pullover;
		this.context = context;
		this.sizeConfig = sizeConfig;
	}

	@Override
	public Drawable getDrawable(String source) {
		BitmapDrawable drawable = null;
		// Blocks the calling thread until the bitmap is loaded; a null bitmap makes the method
		// return null.
		Bitmap bitmap = pullover.pullDrawabeSync(context, source);
		if (bitmap != null) {
			drawable = new BitmapDrawable(bitmap);
		}
		if (drawable != null) {
			// Every image gets the same bounds from sizeConfig, whatever the bitmap's own size.
			drawable.setBounds(0, 0, sizeConfig.width, sizeConfig.height);
		}
		return drawable;
	}
}
