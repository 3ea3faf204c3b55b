/*
 * Deletes the filtered entries of one cache folder. It then shows a toast, refreshes the activity
 * and clears the loader's loading state.
 */
package com.tormelin.zone.novelzone;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.util.file.FileUtils2;

import java.io.File;

class ChapterCacheDeleteTask implements Runnable{
	/**
	 * The owner gives access to the activity. namePrefix holds the ".NDE" form of the chapter
	 * name, and excludedPrefix holds the raw name, as ChapterCacheClearCallback passes them.
	 */
	final ChapterCacheClearCallback owner;
	final File cacheFile;
	final String namePrefix;
	final String excludedPrefix;
	
	ChapterCacheDeleteTask(ChapterCacheClearCallback owner,File cacheFile,String namePrefix,String excludedPrefix){
		this.owner = owner;
		this.cacheFile = cacheFile;
		this.namePrefix = namePrefix;
		this.excludedPrefix = excludedPrefix;
	}

	@Override
	public void run() {
		// The filter reads both prefixes back through this task.
		FileUtils2.deleteMatching(cacheFile, new ChapterCacheFileFilter(this));
		
		ToastUtils.showResShort(R.string.delete_success);
		
		owner.activity.requestRefresh();
        if (null != owner.activity.chapterLoader)
        	owner.activity.chapterLoader.setLoading(false);
	}
}
