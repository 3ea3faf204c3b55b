/*
 * Turns per-file deletion reports into a percentage and pushes it to the screen on the UI thread;
 * onEnd closes the activity.
 */
package com.tormelin.setting;

import com.tormelin.util.file.FileUtils2;

class ClearProgressListener implements FileUtils2.DeleteListener
{
	final ClearCacheActivity activity;

	ClearProgressListener(ClearCacheActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart()
	{
	}

	@Override
	public void onFileDeleted(String fileName, long size)
	{
		ClearCacheActivity.tempSize = ClearCacheActivity.tempSize + size;
		// Example: cacheSize 2,000,000 and tempSize 500,000 give 25. A zero cacheSize shows 100,
		// and results above 100 are capped at 100.
		int pgSize = (ClearCacheActivity.cacheSize == 0 ? 100
				: (int) (ClearCacheActivity.tempSize * 100 / ClearCacheActivity.cacheSize));
		pgSize = (pgSize < 100 ? pgSize : 100);
		final int progress = pgSize;

		activity.runOnUiThread(new ClearProgressUpdater(this, progress));
	}

	@Override
	public void onEnd()
	{
		activity.finish();
	}
}
