package com.tormelin.setting;

import android.graphics.Bitmap;
import android.util.Log;
import android.util.LruCache;

final class BitmapMemoryCache extends LruCache<String, Bitmap>
{
	BitmapMemoryCache(int maxSize) {
		super(maxSize);
	}

	@Override
	protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue)
	{
		onDuplicateAdded(evicted, key, oldValue, newValue);
		// An entry that was evicted or removed, not replaced.
		if (newValue == null)
		{
			onBitmapEvicted(key, oldValue);
		}
	}

	@Override
	protected int sizeOf(String key, Bitmap bm)
	{
		// Entries are weighed in bytes, row bytes times height, to match the byte limit.
		return bitmapSize(key, bm);
	}

	protected int bitmapSize(String key, Bitmap bm)
	{
		return bm.getRowBytes() * bm.getHeight();
	}

	/**
	 * Hands the tasks waiting for this key over to the ImageLoader.
	 */
	protected void onBitmapEvicted(String key, Bitmap bm)
	{
		// Eviction and removal both wake the tasks waiting on this key.
		ImageLoader.notifyLoaded(key);
	}

	/**
	 * Logs the key when the entry was not evicted, i.e. a duplicate bitmap was added.
	 */
	protected void onDuplicateAdded(boolean evicted, String key, Bitmap oldValue, Bitmap newValue)
	{

		// Logged only when a value is replaced rather than evicted.
		if (!evicted)
		{
			Log.i("hello", "有重复图片添加   " + key);
		}
	}
}
