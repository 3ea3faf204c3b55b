/*
 * Loads one cover for ImageLoader on a pool thread, reusing a live bitmap from the loader's cache
 * before calling BookListHelper.loadCover with the requested size.
 */
package com.tormelin.bookread.text;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tormelin.common.BitmapUtils;
import com.tormelin.common.ScreenSize;

import java.lang.ref.WeakReference;

class LoadSizedTask implements Runnable {
    final ImageLoader loader;
    final String url;
    final ImageLoader.Callback callback;
    final ScreenSize size;

    LoadSizedTask(ImageLoader imageloader, String s, ImageLoader.Callback imageloaderCallback,
            ScreenSize screensize) {
        loader = imageloader;
        url = s;
        callback = imageloaderCallback;
        size = screensize;
	}

    @Override
    public void run() {
		// Cache-hit path. If the weak reference is cleared or the bitmap recycled, the code falls
		// through to a fresh load.
		if (!TextUtils.isEmpty(url)
				&& loader.bitmapCache != null
				&& loader.bitmapCache.containsKey(url)) {
			Bitmap bitmap = loader.bitmapCache.get(url)
					.get();
			if (!BitmapUtils.isNullOrRecycled(bitmap)) {
				LoadResult result = new LoadResult();
				result.setCode("0");
				result.setData(bitmap);
				// 10001 and 10002 are the values of ImageLoader's MSG_SUCCESS and MSG_FAILURE.
				loader.sendMessage(loader
						.obtainMessage(
								10001,
								new ImageLoader.ResultHolder(result,
										callback)));
				return;
			}
		}
		LoadResult result = BookListHelper
				.loadCover(url, size);
		if (result != null
				&& "0".equals(result.getCode())) {
			Object obj = result.getData();
			// Only Bitmap data is cached, under the full URL; success is still posted for other
			// data types.
			if (obj != null
					&& (obj instanceof Bitmap)
					&& loader.bitmapCache != null) {
				Bitmap bitmap1 = (Bitmap) obj;
				loader.bitmapCache
						.put(url,
								new WeakReference<Bitmap>(
										bitmap1));
			}
			loader.sendMessage(loader
					.obtainMessage(
							10001,
							new ImageLoader.ResultHolder(result,
									callback)));
		} else {
            // Failure carries a null result, so the callback gets no details.
            loader.sendMessage(loader
                    .obtainMessage(
                            10002,
                            new ImageLoader.ResultHolder(null,
                                    callback)));
		}
	}
}
