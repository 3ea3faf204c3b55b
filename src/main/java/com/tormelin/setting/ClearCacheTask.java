/*
 * Runs the whole cache clearing on a background thread, reporting start and end through the
 * activity's progressCallback when it is set.
 */
package com.tormelin.setting;

import com.tormelin.netprotocol.NdDataHelper;
import com.tormelin.bookread.text.cache.TextCacheCleaner;
import com.tormelin.util.file.FileUtils2;

import java.io.File;
import java.util.LinkedList;

class ClearCacheTask implements Runnable
{
	final ClearCacheClickListener clickListener;

	ClearCacheTask(ClearCacheClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void run()
	{
		if (clickListener.activity.progressCallback != null)
			clickListener.activity.progressCallback.onStart();
		clickListener.activity.flush();
		NdDataHelper.clearPlugInTmp();
		TextCacheCleaner.clear();

		// Each directory is taken off the list once, and null entries are skipped.
		LinkedList<String> catchPaths = ClearCacheActivity.getCachePath();
		while (!catchPaths.isEmpty())
		{
			String cachedir = catchPaths.removeFirst();
			if (cachedir != null)
			{
				// The index is built before and cleared after each directory, around the deletion
				// whose filter reads ClearCacheActivity.cacheIndex.
				ClearCacheActivity.buildCacheIndex();
				FileUtils2.deleteMatchingWithListener(new File(cachedir), ClearCacheActivity
						.getCacheFilter(cachedir, clickListener.activity.filePath,
								clickListener.activity.realPath), clickListener.activity.progressCallback);
				ClearCacheActivity.clearCacheIndex();
			}
		}
		if (clickListener.activity.progressCallback != null)
			clickListener.activity.progressCallback.onEnd();
	}
}
