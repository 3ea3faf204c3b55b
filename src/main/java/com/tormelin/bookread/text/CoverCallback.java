/*
 * Puts a loaded cover bitmap into the held ImageView. Start and failure are ignored, so on failure
 * the view keeps whatever image it had.
 */
package com.tormelin.bookread.text;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.tormelin.common.BitmapUtils;

final class CoverCallback implements ImageLoader.Callback {
    final ImageView imageView;

    CoverCallback(ImageView imageview) {
        imageView = imageview;
	}

	@Override
	public void onFailure() {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onSuccess(LoadResult result) {
        // Only a result with code "0" whose data is a non-null, non-recycled Bitmap is shown.
        if (imageView != null && result != null
				&& "0".equals(result.getCode())) {
        	Object obj = result.getData();
			if (obj != null
					&& (obj instanceof Bitmap)) {
				Bitmap bitmap = (Bitmap) obj;
				if (!BitmapUtils.isNullOrRecycled(bitmap))
					imageView.setImageBitmap(bitmap);
			}
		}
	}
}
