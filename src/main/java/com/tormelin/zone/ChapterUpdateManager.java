/*
 * Refreshes saved chapter-update records for the user's books. startUpdate starts
 * LoadCursorThread, which gathers book ids from reading history and then calls loadLocalChapters,
 * fetchChapters and mergeChapters in that order. mergeChapters pairs remote chapter info with
 * cached local rows and writes each result through saveChapterUpdate into the book cache database.
 * ChapterInfo carries one book's id, time, chapter count, name and link through every step.
 */
package com.tormelin.zone;

import android.database.Cursor;
import android.text.TextUtils;

import com.tormelin.AppConfig;
import com.tormelin.bookread.webcache.ChapterPushInfo;
import com.tormelin.bookread.webcache.WebBookCache;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.UrlEncoder;
import com.tormelin.common.UrlHelper;
import com.tormelin.download.DownloadHelper;
import com.tormelin.download.DownloadManager;
import com.tormelin.http.RequestBodyBuilder;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.storage.NdlInfoDb;
import com.tormelin.util.NumberParser;
import com.tormelin.zone.style.ZoneConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

public class ChapterUpdateManager {
	/**
	 * Fired once at the end of each pass, even when nothing was fetched or saved.
	 */
	public interface UpdateCallback {
		void onUpdated();
	}
	
	/**
	 * Fetches chapter updates and notifies via callback.
	 */
	public void startUpdate(boolean includeLocal, UpdateCallback callback) {
		// The pass runs off the calling thread, so the callback also fires on that background
		// thread, not the UI thread.
		LoadCursorThread t = new LoadCursorThread(this, includeLocal, callback);
		t.start();
	}
	
	/**
	 * Takes the quoted, comma-joined id list built by LoadCursorThread; returns null when no row
	 * matches or on any error, so callers treat null as no local data.
	 */
	final ArrayList<ChapterInfo> loadLocalChapters(String bookIds) {
		ArrayList<ChapterInfo> list = null;
		Cursor cursor = null;
		NdlInfoDb book = null;
		try {
			book = DatabaseManager.getBookCache();
			cursor = book.queryBooksByIds(bookIds);
			if (cursor != null) {
				int cnt = cursor.getCount();
				if (cnt > 0) {
					list = new ArrayList<>();
					cursor.moveToFirst();
					for (int i = 0; i < cnt; i++) {
						// Reads id, time, name and link from fixed cursor columns; the chapter
						// count is column 7 minus column 8, e.g. 120 and 5 give 115.
						ChapterInfo info = new ChapterInfo(
								cursor.getString(1),
								cursor.getLong(4),
								null,
								false,
								cursor.getString(2),
								cursor.getString(5),
								cursor.getInt(7) - cursor.getInt(8));
						list.add(info);
						cursor.moveToNext();
					}
				}
			}
		} catch (Exception e) {
			list = null;
			Logger.warn(e);
		} finally {
			if (book != null)
				book.closeCursor(cursor);
		}
		return list;
	}
	
	/**
	 * Posts the ids, URL-encoded as UTF-8, to the signed push URL and parses the reply. Returns
	 * null for empty ids, a missing URL, an empty reply, a result state other than 10000 or an
	 * empty chapter list.
	 */
	final ArrayList<ChapterInfo> fetchChapters(String bookIds) {
		if (!TextUtils.isEmpty(bookIds)) {
			String url = ZoneConfig.getPandaAndroidPushUrl();
			if (!TextUtils.isEmpty(url)) {
				byte[] content = null;
				try {
					content = RequestBodyBuilder.encodeParams(new RequestBodyBuilder.FormParam("bookids", UrlEncoder.encode(bookIds, "UTF-8")));
				} catch (Exception e) {
					Logger.error(e);
				}
				DownloadHelper.BaseDownloader downloader = DownloadManager.create(DownloadHelper.HttpMethod.post);
				// If encoding failed, the POST is still sent, only without body or headers.
				if (content != null) {
					downloader.setRawData(content);
					downloader.setHeaders(RequestBodyBuilder.defaultHeaders());
				}
				byte[] data = downloader.download(UrlHelper.signUrl(url), -1);
				if (data != null && data.length > 0) {
					ProtocolData.Response_1013 response = ProtocolData.getInstance().new Response_1013(data);
					if (response != null && response.resultState == 10000) {
						ArrayList<ProtocolData.PandaChapterInfo> chapters = response.pandaChapterInfoList;
						if (chapters != null && !chapters.isEmpty()) {
							ArrayList<ChapterInfo> list = new ArrayList<>(chapters.size());
							Iterator<ProtocolData.PandaChapterInfo> iterator = chapters.iterator();
							while (iterator.hasNext()) {
								ProtocolData.PandaChapterInfo info = iterator.next();
								if (info != null) {
									// isFull is true only when the field parses to exactly 1.
									boolean isFull = Integer.parseInt(info.isFull) == 1;
									int chapterNum = NumberParser.parseInt(info.chapterNum);
									long time = 0;
									try {
										// The time is read as yyyy-MM-dd HH:mm:ss and stored in
										// seconds, e.g. 5,000 ms becomes 5; a parse failure leaves
										// 0.
										time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(info.lastUpdateTime).getTime() / 1000;
									} catch (Exception e) {
										Logger.error(e);
									}
									ChapterInfo chapterInfo = new ChapterInfo(info.bookID, time, info.lastChapterName, isFull, chapterNum);
									chapterInfo.href = info.href;
									chapterInfo.bookName = info.bookName;
									list.add(chapterInfo);
								}
							}
							return list;
						}
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Does nothing for a null or empty remote list.
	 */
	final void mergeChapters(HashMap<String, ChapterInfo> localUrls, ArrayList<ChapterInfo> newInfoList, ArrayList<ChapterInfo> localList) {
		if (newInfoList != null && newInfoList.size() > 0) {
			// 今天0点的时间戳
			long todayStamp = WebBookCache.getTodayMidnightSeconds();
			// With no local rows, every remote entry is saved, taking name and link from localUrls
			// or empty strings, and marked today when its time is at or after midnight.
			if (localList == null || localList.size() <= 0) {
				ChapterInfo chapterInfo = null;
				for (int i = 0; i < newInfoList.size(); i++) {
					ChapterInfo newInfo = newInfoList.get(i);
					chapterInfo = localUrls == null ? null : localUrls.get(newInfo.bookId);
					String bookName = chapterInfo == null ? "" : chapterInfo.bookName;
					String href = chapterInfo == null ? "" : chapterInfo.href;
					// 判断是否有新章节且新章节是否是今天的
					boolean isToday = newInfo.updateTime >= todayStamp;
					saveChapterUpdate(bookName, newInfo.bookId, href, isToday, newInfo.chapterNum, 0, newInfo.updateTime, newInfo.lastChapterName);
				}
				return;
			}
			
			// 先按照bookid排序
			ChapterComparator comparator = new ChapterComparator();
			// Both lists are sorted by book id so one forward pass over each pairs them like a
			// merge.
			Collections.sort(localList, comparator);
			Collections.sort(newInfoList, comparator);
			
			int t = 0, diff = 0, local = 0;
			boolean isToday;// 是否是今天的
			final int newlen = newInfoList.size();
			final int sblen = localList.size();
			
			ChapterInfo chapterInfo = null;
			ChapterInfo newInfo = null;
			ChapterInfo sbInfo = null;
			
			// 遍历后台数据
			for (int i = 0; i < newlen; i++) {
				newInfo = newInfoList.get(i);
				
				// Local records whose id is smaller than the remote id have no remote entry, so
				// the local index skips past them before comparing.
				while (local < sblen && localList.get(local).bookId.compareTo(newInfo.bookId) < 0)
					local++;
				// After the skip loop the local id is never smaller than the remote id, so t is 0
				// for the same book or positive when the remote id has no local row.
				if (local < sblen) {
					sbInfo = localList.get(local);
					t = sbInfo.bookId.compareTo(newInfo.bookId);
					// 说明是相同书籍
					if (t == 0) {
						// 判断更新时间，如果新的更新时间已经超过了sbInfo的就表示有新章节更新
						if (sbInfo.updateTime < newInfo.updateTime) {
							// 后台最后一章节减去本地最新阅读的章节就是更新的章节数目
							diff = sbInfo.chapterNum == 0 ? 0 : newInfo.chapterNum - sbInfo.chapterNum;
							if (AppConfig.DEBUG_LOG)
								Logger.error("=======================compare=0======bookid = " + sbInfo.bookId);
							// A newer remote time is saved as today's update; e.g. remote 130 and
							// local 125 chapters give a diff of 5.
							saveChapterUpdate(sbInfo.bookName, sbInfo.bookId, sbInfo.href, true, newInfo.chapterNum, diff, newInfo.updateTime,
									newInfo.lastChapterName);
						}
						// The matched row is consumed so the next remote id meets the following
						// local row; since t is 0, the t > 0 branch is skipped.
						local++;
					}
					
					// 遍历的数据大于排序后的书籍id
					if (t > 0) {
						// A remote id with no local row is saved only when localUrls has an entry
						// for it, with that entry's name and link and a diff of 0.
						chapterInfo = localUrls.get(newInfo.bookId);
						if (chapterInfo == null)
							continue;
						isToday = newInfo.updateTime >= todayStamp;
						if (AppConfig.DEBUG_LOG)
							Logger.error("=======================compare>0======bookid = " + chapterInfo.bookId);
						saveChapterUpdate(chapterInfo.bookName, chapterInfo.bookId, chapterInfo.href, isToday, newInfo.chapterNum, 0, newInfo.updateTime,
								newInfo.lastChapterName);
					}
				} else {
					// Local rows are used up, so each remaining remote id is handled like the
					// unmatched case above.
					chapterInfo = localUrls.get(newInfo.bookId);
					if (chapterInfo == null)
						continue;
					if (AppConfig.DEBUG_LOG)
						Logger.error("=============================bookid = " + chapterInfo.bookId);
					// 判断是否有新章节且新章节是否是今天的
					isToday = newInfo.updateTime >= todayStamp;
					saveChapterUpdate(chapterInfo.bookName, chapterInfo.bookId, chapterInfo.href, isToday, newInfo.chapterNum, 0, newInfo.updateTime,
							newInfo.lastChapterName);
				}
			}
		}
	}
	
	/**
	 * Empty ids are dropped, and a failing save is only logged.
	 */
	private void saveChapterUpdate(String bookName, String bookid, String fileName, boolean isToday, int chapterNum, int serialNumber, long updateTime,
			String lastChpaterName) {
		if (TextUtils.isEmpty(bookid))
			return;
		ChapterPushInfo chapterPushInfo = new ChapterPushInfo(null, bookid, bookName, 5, updateTime, fileName, isToday,
				chapterNum, serialNumber, lastChpaterName);
		NdlInfoDb book = DatabaseManager.getBookCache();
		try {
			book.saveBookInfo(chapterPushInfo);
		} catch (Exception e) {
			Logger.warn(e);
		}
	}
	
	/**
	 * Mutable record passed between the steps; the constructor used decides which of chapterNum,
	 * bookName and href keep their defaults.
	 */
	class ChapterInfo {
		public String bookId = null;
		public long updateTime = 0;
		public String lastChapterName = null;
		public boolean isFull = false;
		public int chapterNum = 0;
		public String bookName = null;
		public String href = null;
		
		public ChapterInfo(String bookId, long time, String chapterName, boolean isFull, int num) {
			this.bookId = bookId;
			this.updateTime = time;
			this.lastChapterName = chapterName;
			this.isFull = isFull;
			this.chapterNum = num;
		}
		
		public ChapterInfo(String bookId, long time, String chapterName, boolean isFull, String bookName, String href) {
			this.bookId = bookId;
			this.updateTime = time;
			this.lastChapterName = chapterName;
			this.isFull = isFull;
			this.bookName = bookName;
			this.href = href;
		}
		
		public ChapterInfo(String bookId, long time, String chapterName, boolean isFull, String bookName, String href, int chapters) {
			this.bookId = bookId;
			this.updateTime = time;
			this.lastChapterName = chapterName;
			this.isFull = isFull;
			this.bookName = bookName;
			this.href = href;
			this.chapterNum = chapters;
		}
	}
	
	/**
	 * Orders ChapterInfo objects by bookId in String order; both ids must be non-null.
	 */
	class ChapterComparator implements Comparator {
		@Override
		public int compare(Object arg0, Object arg1) {
			return compareByBookId((ChapterInfo) arg0, (ChapterInfo) arg1);
		}
		
		public int compareByBookId(ChapterInfo c1, ChapterInfo c2) {
			return c1.bookId.compareTo(c2.bookId);
		}
	}
}
