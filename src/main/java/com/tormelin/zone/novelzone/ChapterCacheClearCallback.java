/*
 * Clears the current book's cached download folder after batch buying is cancelled, keeping the
 * current chapter's files. onCancel works out the chapter name and folder from the activity's
 * state. If the folder exists, it hands a ChapterCacheDeleteTask to the activity's waiting screen.
 */
package com.tormelin.zone.novelzone;

import android.text.TextUtils;

import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.batchbuy.BatchBuyHelper;
import com.tormelin.zone.batchbuy.PurchaseManager;

import java.io.File;

class ChapterCacheClearCallback implements BatchBuyHelper.OnCancelListener{
	final ROChapterActivity activity;
	
	ChapterCacheClearCallback(ROChapterActivity activity){
		this.activity = activity;
	}

	@Override
	public void onCancel() {
		 PurchaseManager.applyOptions(false, true);
         String name = null;
         // The bounds check keeps a negative or too-large chapterIndex from indexing
         // backupChapters; name stays null then.
         if (activity.backupChapters != null && activity.chapterIndex >= 0
                 && activity.chapterIndex < activity.backupChapters.length) {
             ChapterInfo temp = activity.backupChapters[activity.chapterIndex];
             if (null != temp)
                 name = temp.getChapterName();
         }
         // For example "ch1.txt" becomes "ch1.NDE"; a null or empty name gives "".
         final String parserName = TextUtils.isEmpty(name) ? "" : name.replace(".txt", ".NDE");
         // A non-empty catalogId is used for the folder, otherwise bookId.
         final String dir = StoragePaths.resolvePath("/download/" + AppUtil.extractHost(TextUtils.isEmpty(activity.catalogId) ? activity.bookId
                 : activity.catalogId));
         final File cache = new File(dir);
         if (cache.exists()) {
        	 activity.showWaiting(new ChapterCacheDeleteTask(this,cache,parserName,name));
         }
	}
}
