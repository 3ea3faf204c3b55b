/*
 * Sorts the activity's shelf list in place with a comparator built from the current folder and the
 * stored sort type, then posts message 0 to uiHandler.
 */
package com.tormelin.bookshelf;

import com.tormelin.browser.sort.SortComparator;
import com.tormelin.browser.filebrowser.FileBrowserHelper;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.payment.PaymentTask;
import com.tormelin.setting.ReadSettings;

import java.util.Collections;

class SortRunnable extends PaymentTask {
	final SortOrderChangeListener task;

	SortRunnable(SortOrderChangeListener task){
		this.task = task;
	}

	@Override
	public void run() {
		int sortType = ReadSettings.getInstance().getSortType();
		
		SortComparator comparator = null;
		try {
			// The root folder title in currentFolder is replaced with the writable storage root
			// before the comparator is built; exceptions are logged, and finally clears the
			// comparator's cache whenever one was created.
			comparator = FileBrowserHelper.getSortComparator(task.activity.currentFolder.replace(BookShelfActivity.ROOT_FOLDER_TITLE, StoragePaths.getWritableRoot()), sortType);
			Collections.sort(task.activity.getBookshelfItems(), comparator);
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			if (comparator != null) {
				comparator.clearCache();
			}
		}
	
		// Message 0 is posted even when sorting threw.
		task.activity.uiHandler.sendMessage(task.activity.uiHandler.obtainMessage(0));
	}
}
