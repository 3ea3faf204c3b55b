/*
 * UI-thread handler that runs once a chapter file is ready or its download has failed. A pending
 * exit stops everything, and messages 1 and 3 report a failure with a toast, then exit. Any other
 * message saves the book with its last-read chapter. When the chapter file is a .txt, it also
 * builds a TextViewerActivity intent with the book, chapter, source and reading-position extras.
 * If the activity was opened from the reader, that intent is returned as the result; otherwise the
 * viewer is started. Either way the activity then finishes.
 */
package com.tormelin.zone.novelzone;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tormelin.R;
import com.tormelin.bookread.book.Book;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ToastUtils;
import com.tormelin.download.DownloadManager;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.zone.batchbuy.PurchaseManager;

class ChapterOpenHandler extends Handler {

	final ROChapterActivity activity;

	ChapterOpenHandler(ROChapterActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message aMsg) {
		if (activity.exitPending) {
			activity.hideWaiting();
			activity.loading = false;
			return;
		}

		// Message 2 applies load flag 2 and then continues down the open path like a success.
		if (aMsg.what == 2) {
			activity.applyLoadFlags(2);
		}
		if (aMsg.what == 1) { // 下载失败
			activity.loading = false;
			activity.hideWaiting();
			// Marks the load as handled, so ChapterLoadHandler drops the next result it gets.
			activity.loadSucceeded = true;
			ToastUtils
					.showResShort(DownloadManager.isNetworkConnected() ? R.string.network_error
							: R.string.common_message_netConnectFail);
			// 失败后退出
			activity.doExit(false, true);
			return;
		} else if (aMsg.what == 3) { // 错误提示
			activity.loading = false;
			activity.hideWaiting();
			activity.loadSucceeded = true;
			// Message 3 carries the error text as a String in obj.
			ToastUtils.showShort((String) aMsg.obj);
			// 失败后退出
			activity.doExit(false, true);
			return;
		}

		// 记录最后阅读章节
		if (activity.book == null) {
			activity.book = new Book();
		}
		activity.book.setName(activity.bookName);
		activity.book.setId(activity.bookId);
		activity.book.setSiteId(activity.siteId);
		// The absolute chapter index is (pageIndex - 1) * 100 + currentSubIndex, so page 3, row 7
		// gives 207.
		activity.book
				.setLastReadChapter((activity.pageIndex - 1) * 100 + activity.currentSubIndex);
		Book book = activity.book;
		// Saved under the book name, or under the book id when the name is empty.
		Book.saveBook(
				TextUtils.isEmpty(activity.bookName) ? activity.bookId : activity.bookName, book);
		String path = activity.chapterFilePath;
		Logger.log("..............path = " + path);
		/**
		 * 只打开txt文件
		 */
		if (path != null && path.endsWith(".txt")) {
			Intent intent = new Intent(activity,
					TextViewerActivity.class);
			intent.putExtra("absolutePath", path);
			intent.putExtra("ro", true);

			String intentFrom = activity.getIntent().getStringExtra("from");

			if (intentFrom != null && intentFrom.equals("TextViewer")) { // 从阅读器来的
				intent.putExtra("from", "online");
			} else {
				intent.putExtra("from", "chapteractivity");
			}
			String siteId = activity.siteId;
			intent.putExtra("chapterIndex", ((activity.pageIndex - 1) * 100)
					+ activity.currentSubIndex);
			intent.putExtra("siteID", siteId);
			intent.putExtra("bookID", activity.bookId);
			intent.putExtra("siteFlag", 1);
			// returnMsg comes from obj only while a click event is pending; a purchase key set
			// below overwrites it.
			if (activity.clickEventPending) {
				if (aMsg.obj != null) {
					intent.putExtra("returnMsg", aMsg.obj.toString());
				}
			}

			String key = PurchaseManager.getCurrentKey();
			// After the list has scrolled and a purchase key is current, the key is sent as
			// returnMsg and the save path is cleared.
			if (activity.listScrolled && !TextUtils.isEmpty(key)) {
				PurchaseManager.setSavePath("");
				intent.putExtra("returnMsg", key);
			}
			intent.putExtra("chapterURL", activity.chaptersUrl);
			String primUrl = activity.getIntent().getStringExtra(
					"key_primeval_url");
			intent.putExtra("key_primeval_url", primUrl);
			int offCha = activity.getIntent().getIntExtra("actualOffset", 0);
			// Reopening the chapter the reader came from reuses its location and section offset.
			// Otherwise both come from the stored read progress for this path, in cursor columns 2
			// and 3. Column 15 fills actualOffset only when the intent supplied none.
			if ("TextViewer".equals(activity.getIntent().getStringExtra("from"))
					&& activity.getIntent().getIntExtra("chapterIndex", 0) == (((activity.pageIndex - 1) * 100) + activity.currentSubIndex)) {
				long location = activity.getIntent().getLongExtra("location", 0);
				intent.putExtra("location", location);
				int sectOffse = activity.getIntent()
						.getIntExtra("sectOffset", 0);
				intent.putExtra("sectOffset", sectOffse);
			} else {
				Cursor cursor = DatabaseManager.getReaderCache()
						.queryReadProgress(path);
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					long offset = cursor.getLong(2);
					int sectOffset = cursor.getInt(3);
					intent.putExtra("location", offset);
					intent.putExtra("sectOffset", sectOffset);
					if (offCha == 0) {
						offCha = cursor.getInt(15);
					}
				}
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
			}

			intent.putExtra("actualOffset", offCha);

			intent.putExtra(
					"key_auto_scroll",
					activity.getIntent().getBooleanExtra(
							"key_auto_scroll", false));

			intent.putExtra(
					"key_auto_playbook_from_bookshop",
					activity.getIntent().getIntExtra(
							"key_auto_playbook_from_bookshop", 0));

			// The waiting UI is hidden and the exit begins before the intent is handed over.
			activity.hideWaiting();
			activity.doExit(true, false);

			// From the reader, the intent goes back as the result; otherwise the viewer starts
			// with request code 3.
			if (activity.getIntent().getStringExtra("from") != null
					&& activity.getIntent().getStringExtra("from")
							.equals("TextViewer")) {
				activity.setResult(Activity.RESULT_OK, intent);
			} else {
				activity.startActivityForResult(intent, 3);
			}
			activity.finish();
		}
	}
}
