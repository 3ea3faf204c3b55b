/*
 * For each entry of the cache folder, decides whether it is accepted for
 * FileUtils2.deleteMatching.
 */
package com.tormelin.zone.novelzone;

import android.text.TextUtils;

import java.io.File;
import java.io.FileFilter;

class ChapterCacheFileFilter implements FileFilter{
	final ChapterCacheDeleteTask task;
	
	ChapterCacheFileFilter(ChapterCacheDeleteTask task){
		this.task = task;
	}

	@Override
	public boolean accept(File pathname) {
		String fileName = pathname.getName();
		// Skips the NDE folder, the current chapter's files and the info file
		return !fileName.equals("NDE")
				&& !fileName.startsWith(task.namePrefix)
				&& !TextUtils.isEmpty(fileName)
				&& (pathname.isDirectory() || 
						(!fileName.equals("info") && 
						(TextUtils.isEmpty(task.excludedPrefix) || !fileName.startsWith(task.excludedPrefix))));
	}
}
