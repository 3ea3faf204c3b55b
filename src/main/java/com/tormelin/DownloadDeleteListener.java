/*
 * Confirm handler for deleting a downloaded book. It deletes the book file through BookShelfOps
 * together with its cover and reader cache entries. It then looks for an open activity that
 * DownloadNonBrowserActivityFilter accepts and finishes that activity when AppUtil.isNotBookShelf
 * allows it.
 */
package com.tormelin;

import android.content.DialogInterface;

import com.tormelin.bookshelf.BookShelfOps;
import com.tormelin.common.ActivityStack;
import com.tormelin.download.DownloadData;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.util.AppUtil;

import java.io.File;

class DownloadDeleteListener implements DialogInterface.OnClickListener {
	final BaseActivity activity;
	final DownloadData downloadData;

	DownloadDeleteListener(BaseActivity activity, DownloadData downloadData) {
		super();
		this.activity = activity;
		this.downloadData = downloadData;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// With no download data the click does nothing.
		if (downloadData != null) {
			// The path must not be null, because new File(null) throws a NullPointerException.
			String path = downloadData.getFilePath();
			BookShelfOps.deleteBook(new File(path), DatabaseManager.getCoverCache(),
					DatabaseManager.getReaderCache());
			// 并关闭相关界面
			BaseActivity targetActivity = ActivityStack.getInstance()
					.findActivity(
							new DownloadNonBrowserActivityFilter(
									DownloadDeleteListener.this));
			if (AppUtil.isNotBookShelf(targetActivity)) {
				targetActivity.finish();
			}

		}
	}
}
