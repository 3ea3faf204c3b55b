/*
 * Background thread that loads one page of chapters for a book and reports the outcome to the
 * activity's handlers. It first refreshes purchased chapters when downloads are available and a
 * session exists, then fetches the chapter array and a key from readerConfig. On success it writes
 * chapters, counts and recorded-position state straight into activity fields and posts message 0;
 * a null result posts message 1, and any exception posts message 3 with its text to
 * loadResultHandler.
 */
package com.tormelin.zone.novelzone;

import android.os.Looper;
import android.os.Message;

import com.tormelin.changdulib.util.LogUtil;
import com.tormelin.download.DownloadManager;

class ChapterLoadThread extends Thread {

	final ROChapterActivity activity;
	final String chapterId;
	final String bookId;
	final int index;
	final int size;
	final boolean forceRefresh;
	final ROChapterActivity.ChapterTarget listener;

	ChapterLoadThread(ROChapterActivity activity, String chapterId,
			String bookId, int index, int size, boolean forceRefresh,
			ROChapterActivity.ChapterTarget listener) {
		this.activity = activity;
		this.chapterId = chapterId;
		this.bookId = bookId;
		this.index = index;
		this.size = size;
		this.forceRefresh = forceRefresh;
		this.listener = listener;
	};

	@Override
	public void run() {
		try {
			// Looper.prepare throws if this thread already has a Looper; that failure is only
			// logged, so loading still proceeds.
			Looper.prepare();
		} catch (Exception ex) {
			LogUtil.error(ex);
		}

		if (DownloadManager.isAvailable() && activity.hasSession()) {
			activity.loadPurchasedChapters();
		}
		try {			
			
			// Queued before the load starts, so message 2 arrives after 800 ms even while loading
			// is still running.
			activity.waitingHandler.sendEmptyMessageDelayed(2, 800);
			
			ChapterInfo[] chapters = activity.readerConfig.loadChapters(chapterId,
					activity.siteId, bookId, index, size, forceRefresh,activity.appendDstat(""));
			
			String key = activity.readerConfig.loadKey(chapterId,activity.siteId, bookId, index, size, activity.readerConfig.getRequestFlag(),activity.appendDstat(""));			
			
			if (chapters != null) {
				if (activity.chapterLoader != null) {

				}
				activity.chapters = chapters;				
				// Only the first successful load is kept as the backup, together with its start
				// index.
				if (activity.backupChapters == null) {
					activity.backupChapters = activity.chapters;
					activity.startIndex = activity.readerConfig.getStartIndex();
				}
				if (activity.chapters != null) {
					activity.chapterPageCount = activity.chapters.length;
				}

				if (activity.book != null) {
					activity.book.setBookIndex(activity.readerConfig.getPendingAction());
				}
				activity.pageCount = activity.readerConfig.getPageCount();
				activity.pendingAction = activity.readerConfig.getPendingAction();
				activity.loadedIndex = index;

				// Example: with no record (-1), a page count of 5 is recorded; a later count of 3
				// saves position, key and site id; a count of exactly 5 changes nothing; a count
				// of 7 replaces the record.
				if (activity.recordedPageCount != -1
						&& activity.recordedPageCount >= activity.pageCount) {
					if (activity.recordedPageCount != -1
							&& activity.pageCount < activity.recordedPageCount) {
						activity.recordedPosition = activity.loadedIndex;
						activity.recordedKey = key;
						activity.recordedValue = activity.siteId;
						LogUtil.debug("loadData ****** "+activity.recordedKey+" ****** "+activity.recordedValue);
					}
				} else {
					activity.recordedPageCount = activity.pageCount;
				}
				
				// Message 0 carries the pending action in arg1, the page size in arg2 and the
				// listener with the refresh flag in obj.
				activity.waitingHandler.sendMessage(activity.waitingHandler
						.obtainMessage(0,activity.pendingAction,size, new ROChapterActivity.ChapterRequest(listener,forceRefresh)));
			} else {
				activity.waitingHandler.sendEmptyMessage(1);
			}
		} catch (Exception ex) {
			if (activity.loadResultHandler != null) {
				Message msg = activity.loadResultHandler.obtainMessage(
						3, ex.getMessage());
				activity.loadResultHandler.sendMessage(msg);
			}
		}
	}

}
