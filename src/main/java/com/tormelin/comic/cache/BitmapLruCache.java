/*
 * An LruCache of bitmaps keyed by string that recycles each bitmap as it leaves the cache, whether
 * it is evicted, removed or replaced, so its pixel memory is freed at once.
 */
package com.tormelin.comic.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

class BitmapLruCache extends LruCache<String, Bitmap> {

    final BitmapMemoryCache owner;

    BitmapLruCache(BitmapMemoryCache bitmapMemoryCache, int i) {
        super(i);
        this.owner = bitmapMemoryCache;
    }

    @Override
    protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
        recycleEvictedBitmap(evicted, key, oldValue, newValue);
    }

    protected void recycleEvictedBitmap(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
        // Null values, a bitmap put back over itself and already recycled bitmaps are skipped;
        // recycling in the self-replace case would break the live entry. A caller still holding a
        // removed bitmap must not draw it afterwards.
        if (oldValue != null && oldValue != newValue && !oldValue.isRecycled()){
            //回收bitmap，释放内存
            oldValue.recycle();
        }
    }
}
