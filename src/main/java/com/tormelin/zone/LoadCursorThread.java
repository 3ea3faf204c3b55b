/*
 * Runs one chapter-update pass off the main thread. It reads book ids and links from online and
 * voice history and builds two id lists: plain comma-joined ids for the remote request and quoted
 * ids for the local query. It then calls the manager's loadLocalChapters, fetchChapters and
 * mergeChapters in that order and finally fires the callback.
 */
package com.tormelin.zone;

import android.database.Cursor;
import android.database.MergeCursor;

import com.tormelin.bookshelf.BookshelfDb;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.realvoice.RealVoiceActivity;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.storage.HistoryDB;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.ChapterUpdateManager.ChapterInfo;
import com.tormelin.zone.ChapterUpdateManager.UpdateCallback;

import java.util.ArrayList;
import java.util.HashMap;

class LoadCursorThread extends Thread {

		LoadCursorThread(ChapterUpdateManager manager, boolean border, UpdateCallback callback) {
			this.manager = manager;
			this.replaceExisting = border;
			this.callback = callback;
		}
		
		final ChapterUpdateManager manager;
		final boolean replaceExisting;
		final UpdateCallback callback;

		@Override
		public void run() {
			StringBuffer sb = null;
			StringBuffer bookids = null;
			HashMap<String, ChapterInfo> localBooks = null;
			HistoryDB history = DatabaseManager.getReaderCache();
			Cursor cursor = null;
			try {
				Cursor cursor1 = history.queryOnlineBooksByIds(null);
				Cursor cursor2 = history.queryVoiceHistory();
				// One loop reads both history cursors; columns 11 and 14 are read from every row,
				// so both queries must return that column layout.
				cursor = new MergeCursor(new Cursor[] { cursor1, cursor2 });
				if (cursor != null) {
					int count = cursor.getCount();
					if (count > 0) {
						localBooks = new HashMap<String, ChapterInfo>();
						sb = new StringBuffer();
						bookids = new StringBuffer();
						cursor.moveToFirst();

						// Removing the voice suffix gives voice and text rows of one book the same
						// id; for a repeated id the map keeps the last row, while both id lists
						// keep every copy.
						String click = cursor.getString(11).replace(RealVoiceActivity.ID_SUFFIX, "");
						sb.append(click);

						// For example, ids 12 and 34 give 12,34 for the request and '12','34' for
						// the local query.
						bookids.append("'").append(click).append("'");

						String str = cursor.getString(14);
						String value = AppUtil.parseBookNameFromUrl(str);
						ChapterInfo chapterInfo = manager.new ChapterInfo(click, 0, null, false, value, str);
						localBooks.put(click, chapterInfo);

						cursor.moveToNext();
						for (int i = 1; i < count; i++) {
							String clickk = cursor.getString(11).replace(RealVoiceActivity.ID_SUFFIX, "");
							sb.append(',').append(clickk);
							bookids.append(",").append("'").append(clickk).append("'");

							String stra = cursor.getString(14);
							String valuea = AppUtil.parseBookNameFromUrl(stra);
							ChapterInfo b = manager.new ChapterInfo(clickk, 0, null, false, valuea, stra);
							localBooks.put(clickk, b);
							cursor.moveToNext();
						}
					}
				}
			} catch (Exception e) {
				Logger.warn(e);
			} finally {
				// The cursor is closed even after a failure, and any ids gathered before the
				// failure are still used below.
				try {
					if (cursor != null && !cursor.isClosed())
						cursor.close();
				} catch (Exception e) {
					Logger.warn(e);
				}
			}

			String bookidsStr = null;
			if (sb != null)
				bookidsStr = sb.toString();

			String localBooksStr = null;
			if (bookids != null)
				localBooksStr = bookids.toString();

			ArrayList<ChapterInfo> localList = manager.loadLocalChapters(localBooksStr);

			String tmp = bookidsStr;
			// When replaceExisting is set, BookshelfDb.getGroupName's result for the quoted list
			// is appended to the request ids, or used alone when no ids were found.
			if (replaceExisting) {
				if(bookidsStr==null){
					tmp=BookshelfDb.getGroupName(localBooksStr);
				}else{
					tmp=bookidsStr+BookshelfDb.getGroupName(localBooksStr);
				}
					
			}
			// With no ids, fetchChapters returns null and mergeChapters does nothing, but the
			// callback still runs.
			ArrayList<ChapterInfo> chapterInfoList = manager.fetchChapters(tmp);
			manager.mergeChapters(localBooks, chapterInfoList, localList);
			
			if (callback != null) {
				callback.onUpdated();
			}
		}

	}
