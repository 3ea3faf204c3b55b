/*
 * Supplies drawables for img tags during Html.fromHtml in HtmlLoadTask, pulling each bitmap
 * synchronously, so it runs on the task's background thread.
 */
package com.tormelin.zone.adapter.creator;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;

import com.tormelin.R;
import com.tormelin.common.data.UniversalDrawablePullover.ResizeAndRoundProcessor;

class PullDrawableGetter implements Html.ImageGetter {
	final HtmlLoadTask task;

	PullDrawableGetter(HtmlLoadTask loadTask) {
		task = loadTask;
	}

	@Override
	public Drawable getDrawable(String s) {

		Drawable drawable = null;
		int i;
		int j;
		Bitmap bitmap = task.pullover2.pullDrawabeSync(task.context, s);

		if (bitmap != null) {
			// 头像的宽高
			i = bitmap.getWidth();
			j = bitmap.getHeight();
			// The corner radius is half the shorter side, so 80 by 60 gives 30.
			int size = Math.min(i, j);
			ResizeAndRoundProcessor process = new ResizeAndRoundProcessor(i, j,
					size / 2);
			bitmap = process.process(bitmap);
			drawable = new BitmapDrawable(bitmap);

		} else {

			drawable = task.context.getResources()
					.getDrawable(R.drawable.account_unsel);
		}
		if (drawable != null) {
			// Both the bitmap and the fallback icon get square bounds of the task's image size,
			// whatever the bitmap's own size.
			drawable.setBounds(0, 0, task.getImageSize(),
					task.getImageSize());
		}

		return drawable;
	}
}
