/*
 * Moves a shelf book from sourcePath to targetPath on a background thread. The source file is
 * prepared and merged into the target, the shelf database entry is replaced, the source is
 * removed, and then the file is renamed. The listeners are told only when the rename succeeds,
 * each by its type: BookmarkStore, ChapterDb or HistoryDB.
 */
package com.tormelin.bookshelf;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.tormelin.bookshelf.BookshelfDb.BookItem;
import com.tormelin.storage.BookmarkStore;
import com.tormelin.storage.ChapterDb;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.storage.HistoryDB;

import java.io.File;
import java.util.List;

final class MoveFileTask extends AsyncTask<Integer, Void, String> {

	final String sourcePath;

	final String targetPath;

	final BookItem book;

	final List listeners;

	MoveFileTask(String sourcePath, String targetPath, BookItem book,
			List listeners) {
		this.sourcePath = sourcePath;
		this.targetPath = targetPath;
		this.book = book;
		this.listeners = listeners;
	}

	protected String doInBackground(Integer... unused) {
		// An empty path ends the task before any file or database is touched, and the result is
		// null in every case.
		if (TextUtils.isEmpty(sourcePath) || TextUtils.isEmpty(targetPath)) {
			return null;
		}

		File srcFile = new File(sourcePath);
		BookShelfOps.prepareFile(srcFile);
		BookShelfOps.mergeFiles(new File(targetPath), srcFile);
		BookItem bookItemTmp = book;
		BookshelfDb.replaceItem(bookItemTmp, sourcePath);
		BookshelfDb.removeBook(sourcePath, true);
		File targetFile = new File(targetPath);
		if (srcFile.renameTo(targetFile)) {
			// Null entries and objects of other types are passed over. A ChapterDb entry also
			// renames the key in the shelf cache.
			for (Object listener : listeners) {
				if (listener == null) {
					continue;
				}
				if (listener != null
						&& listener instanceof BookmarkStore) {
					((BookmarkStore)listener).moveBookmarks(sourcePath, targetPath);
				} else if (listener instanceof ChapterDb) {
					DatabaseManager.getShelfCache().renameKey(sourcePath,
							targetPath);
					((ChapterDb)listener).renameFile(sourcePath, targetPath);
				} else if (listener instanceof HistoryDB) {
					((HistoryDB)listener).replaceHistoryFromSql(sourcePath,
							targetPath);
					((HistoryDB)listener).replaceNoteFromSql(sourcePath,
							targetPath);
				}
			}
		}
		return null;
	}
}
