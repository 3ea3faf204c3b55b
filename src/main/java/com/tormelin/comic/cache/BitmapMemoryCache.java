/*
 * A process-wide bitmap cache, created lazily by getInstance, that keeps up to 15 bitmaps by key
 * in a recycling LRU cache.
 */
package com.tormelin.comic.cache;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.LruCache;

@Deprecated
public class BitmapMemoryCache {
	static BitmapMemoryCache instance = null;

    LruCache<String, Bitmap> cache;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    private BitmapMemoryCache() {
        // BitmapLruCache does not override sizeOf, so LruCache counts each entry as 1 and this
        // limits the cache to 15 bitmaps, not 15 bytes.
        final int cacheSize = 15;

        cache = new BitmapLruCache(this, cacheSize);
    }

	public static BitmapMemoryCache getInstance() {
		// The null check and the creation both run under the class lock, so concurrent first
		// callers share one instance.
		synchronized (BitmapMemoryCache.class) {
			if (instance == null)
			{
				instance = new BitmapMemoryCache();
			}
		}
		return instance;
	}

	/**
	 * It goes through get, so a check also marks the entry as most recently used.
	 */
	public boolean containsBitmap(String key){
		return cache.get(key) != null;
	}

	public void putBitmap(String key, Bitmap bitmap){
		cache.put(key, bitmap);
	}

	public void clear(){
		
	}

	public Bitmap getBitmap(String key) {
		return cache.get(key);
	}
}
