/*
 * Keeps a reader's bookmarks in one SQLite table, creating and upgrading it when an instance is
 * built, then adding, finding and removing rows for local files and web books. A local row is
 * keyed by its absolute file path and has an empty or null url; a web row has a non-empty url and
 * is keyed by BookId. Most removals are soft: they set deleteFlag to 1 and stamp LastReadTime, and
 * most queries read only rows with deleteFlag 0. addBookmark, removeRecord, removeWebBookOffset
 * and removeWebBook delete rows outright. Methods that return a Cursor leave it open, so the
 * caller must close it, for example through closeCursor.
 */
package com.tormelin.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.parser.ndb.NdbLocator;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.common.sql.SqlEscape;
import com.tormelin.favorite.items.BookMarkItem;
import com.tormelin.util.AppUtil;

import java.util.ArrayList;

public class BookmarkStore {
	
	/**
	 * Static, so every instance shares one connection; each constructor call reopens it and
	 * replaces the reference, and close() on any instance closes it for all.
	 */
	private static SQLiteDatabase database = null;
	private final static String DB_NAME = "myCoolUserDB";
	private final static String TABLE_NAME = "t_Users";

	/**
	 * Must run before any other method, since every query goes through the static database field
	 * it opens. Any failure here is only logged, which leaves the field null or the schema at
	 * whatever step it reached.
	 */
	public BookmarkStore() {

		try {
			int version;
			database = ApplicationInit.appContext.openOrCreateDatabase(DB_NAME, 0, null);
			// The initial table has four columns; the version checks below add the rest in a fixed
			// order.
			database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME
					+ " (AbsoluteFileName VARCHAR, MarkPlace VARCHAR,"
					+ "MarkExcursion long,SectOffset int" + ");");
			
			// Each step re-reads the version and moves it one step, so a new database at version 0
			// passes through every block in turn (0 to 2, 2 to 3, 3 to 4, 4 to 5), while a
			// database already at 3 runs only the last two blocks. The version is set after its
			// block's alters, so a newly added step belongs at the end with the next number.
			version = database.getVersion();
			if (version == 0) {
				database.execSQL("alter table " + TABLE_NAME + " add ReadTime long");
				database.execSQL("alter table " + TABLE_NAME + " add ReadNum int");
				database.execSQL("alter table " + TABLE_NAME + " add Percentum int");
				database.execSQL("alter table " + TABLE_NAME + " add ChapterName VARCHAR");
				database.setVersion(2);
			}

			version = database.getVersion();
			if (version == 2) {
				database.execSQL("alter table " + TABLE_NAME + " add ChapterIndex int");
				database.setVersion(3);
			}

			version = database.getVersion();
			if (version == 3) {
				database.execSQL("alter table " + TABLE_NAME + " add NewUpDate int");
				database.execSQL("alter table " + TABLE_NAME + " add BookID VARCHAR");
				database.execSQL("alter table " + TABLE_NAME + " add LastReadTime DateTime");
				database.execSQL("alter table " + TABLE_NAME + " add url VARCHAR");
				database.execSQL("alter table " + TABLE_NAME + " add offset int");
				database.execSQL("alter table " + TABLE_NAME + " add type int");
				database.setVersion(4);
			}
			
			version = database.getVersion();
			if (version == 4) {
				// The default of 0 makes every earlier row count as live to the deleteFlag = 0
				// filters used throughout.
				database.execSQL("alter table " + TABLE_NAME + " add deleteFlag int DEFAULT 0");
				database.setVersion(5);
			}			
		} catch (Exception ex) {
			Logger.error(ex);
		}
	}

	/**
	 * Replaces any row with the same key, then inserts the item as a live row; returns false if
	 * either step throws.
	 */
	public boolean addBookmark(BookMarkItem item) {

		try {
			String abyFileName = item.getFilePath();
			// Paths the NdbLocator reports as external are stored as given; all others are turned
			// into absolute paths so they match the keys that the query methods build the same
			// way.
			final String path = new NdbLocator(item.getFilePath()).isExternal() ? abyFileName : StoragePaths.getAbsolutePath(item.getFilePath());
			// A hard delete of a row with the same book id, chapter and offset, so saving a
			// bookmark at an existing spot leaves one row instead of two.
			removeRecord(item.getBookId(), item.getFilePath(), item.getChapterIndex(), item.getChapterName(), item.getOffset());
			String datetime = item.getLastReadTime();
			// With no time on the item, the SQLite expression is inserted unquoted so the database
			// computes the local time. A given value is wrapped in quotes as a literal.
			if (StringUtils.isEmpty(datetime))
				datetime = "datetime('now', 'localtime')";
			else
				datetime = "'" + datetime + "'";

			// The insert does not list ReadNum or deleteFlag, so ReadNum stays null and deleteFlag
			// takes its default of 0.
			database.execSQL("insert into " + TABLE_NAME
					+ "(AbsoluteFileName, MarkPlace,MarkExcursion,SectOffset,ReadTime,"
					+ "Percentum,ChapterIndex,ChapterName, BookID, LastReadTime, url, offset,type,NewUpDate)" + "values('"
					+ SqlEscape.escape(path) + "','" + SqlEscape.escape(item.getMarkPlace()) + "'," + item.getMarkExcursion() + ","
					+ item.getSectOffset() + "," + item.getReadTime() + "," + item.getPercentum() + "," + item.getChapterIndex()
					+ ", '" + SqlEscape.escape(item.getChapterName()) + "', '" + SqlEscape.escape(item.getBookId())
					+ "', " + datetime + ", '"
					+ SqlEscape.escape(item.getUrl()) + "'," + item.getOffset() + "," + item.getType() + "," + item.getNewUpdate() + ")");
			Logger.info("addBookmark success");
			return true;
		} catch (Exception e) {
			Logger.error(e);
		}
		return false;
	}

	// 记录单笔书签动作, 把当前书签标记成失效, 并把这个失效时间记录到数据库
	public boolean removeBookmark(String path, String bookId, int chapterIndex, String chapter,
			long markExcursion, int sectOffset, int offset) {

		// Unlike addBookmark, this always runs the path through getAbsolutePath, with no check for
		// external paths.
		final String abyFileName = path;
		final String apath = StoragePaths.getAbsolutePath(abyFileName);
		try {
			// The branch on extension picks the chapter key. rar rows match on ChapterName, epub,
			// chm and zip rows match on ChapterIndex, and any other file uses the path alone. In
			// every branch a row matches on the (MarkExcursion, SectOffset) pair or on offset.
			if (apath.toLowerCase().endsWith(".rar")) {
				database.execSQL("Update " + TABLE_NAME + " Set " + "deleteFlag = 1 " + ", LastReadTime = datetime('now', 'localtime') " + " where AbsoluteFileName='"
						+ SqlEscape.escape(apath).trim() + "' And ChapterName = '" + SqlEscape.escape(chapter)
						+ "' And ((MarkExcursion=" + markExcursion + " And SectOffset = " + sectOffset
						+ ") Or (offset = " + offset + "));");
			} else if (apath.toLowerCase().endsWith(".epub") || apath.toLowerCase().endsWith(
					".chm") || apath.toLowerCase().endsWith(".zip")) {
				database.execSQL("Update " + TABLE_NAME + " Set " + "deleteFlag = 1 " + ", LastReadTime = datetime('now', 'localtime') "+" where AbsoluteFileName='"
						+ SqlEscape.escape(apath).trim() + "' And ChapterIndex = "
						+ chapterIndex + " And ((MarkExcursion=" + markExcursion
						+ " And SectOffset = " + sectOffset + ") Or (offset = " + offset
						+ "));");
			}
			else if (apath.toLowerCase().endsWith(".ndb")){
				// For ndb files a chapterIndex of -1 limits the match to the (MarkExcursion,
				// SectOffset) pair, so offset is not checked at all.
				if (chapterIndex == -1){
					database.execSQL("Update " + TABLE_NAME + " Set " + "deleteFlag = 1 " + ", LastReadTime = datetime('now', 'localtime') " +" where AbsoluteFileName='"
							+ SqlEscape.escape(apath).trim() + "' And (MarkExcursion=" + markExcursion
							+ " And SectOffset = " + sectOffset + ");");
				}
				else{
					database.execSQL("Update " + TABLE_NAME + " Set " + "deleteFlag = 1 " + ", LastReadTime = datetime('now', 'localtime') " +" where AbsoluteFileName='"
							+ SqlEscape.escape(apath).trim() + "' And ((MarkExcursion="
							+ markExcursion + " And SectOffset = " + sectOffset
							+ ") Or (offset = " + offset + "));");
				}
			}
			else {
				database.execSQL("Update " + TABLE_NAME + " Set " + "deleteFlag = 1 " + ", LastReadTime = datetime('now', 'localtime') " +" where AbsoluteFileName='"
						+ SqlEscape.escape(apath).trim() + "' And ((MarkExcursion="
						+ markExcursion + " And SectOffset = " + sectOffset
						+ ") Or (offset = " + offset + "));");
			}

			return true;
		} catch (Exception e) {
			Logger.error(e);
		}
		return false;
	}

	/**
	 * Local rows for the path and web rows with the given id are both soft-deleted by one UPDATE.
	 */
	public boolean removeBookByPathOrId(String path, String id) {
		try {
			final String p = new NdbLocator(path).isExternal() ? path : StoragePaths.getAbsolutePath(path);
			// The url test in each half of the OR keeps the two kinds apart. A web row is not
			// touched by a path match, and a local row is not touched by an id match.
			database.execSQL("Update " + TABLE_NAME + " Set " + "deleteFlag = 1 " + ", LastReadTime = datetime('now', 'localtime') " + " where (AbsoluteFileName='" + SqlEscape.escape(p).trim() + "' and (url isNull Or url = ''))" + " Or ((Not url isNull And url <> '') And BookId = '" + SqlEscape.escape(id).trim() + "');");
			return true;
		} catch (Exception e) {
			Logger.error(e);
		}
		return false;
	}

	/**
	 * The path is matched exactly as given, with no conversion to an absolute path, so the caller
	 * must pass the stored form.
	 */
	public boolean removeByFileName(String path) {
		try {
			database.execSQL("Update " + TABLE_NAME + " Set " + "deleteFlag = 1 " + ", LastReadTime = datetime('now', 'localtime') "+" where AbsoluteFileName='"
					+ SqlEscape.escape(path) + "';");
			return true;
		} catch (Exception e) {
			Logger.error(e);
		}
		return false;
	}

	public boolean removeAll() {

		try {
			// No WHERE clause, so every row is marked deleted, including rows that were already
			// deleted, whose LastReadTime is stamped again.
			database.execSQL("Update " + TABLE_NAME + " Set " + "deleteFlag = 1 " + ", LastReadTime = datetime('now', 'localtime') ;");
			return true;
		} catch (Exception e) {
			Logger.error(e);
		}
		return false;
	}

	public void close() {
		if (database != null && database.isOpen()) {
			try {
				database.close();
			} catch (Exception ex) {
				Logger.print(ex);
			}
		}

	}

	/**
	 * Safe to call with null or an already closed cursor. A failure while closing is printed and
	 * not passed on.
	 */
	public void closeCursor(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			try {
				cursor.close();
			} catch (Exception ex) {
				Logger.print(cursor);
			}
		}
	}

	/**
	 * Returns every live row in storage order. The caller owns the cursor.
	 */
	public Cursor queryAll() {

		return database.rawQuery("SELECT * FROM " + TABLE_NAME + " Where deleteFlag = 0 ", null);
	}

	public Cursor queryLocalBooks() {
		// One summary row per local file. Count(*) is the number of live bookmarks, and the Max
		// columns give the latest ReadTime and LastReadTime. ChapterName, url and ChapterIndex are
		// not aggregated, so each comes from one row of the group.
		return database.rawQuery(" SELECT AbsoluteFileName, Count(*), Max(ReadTime), ChapterName, url, Max(LastReadTime), ChapterIndex  " +
				"FROM " + TABLE_NAME + " Where deleteFlag = 0 And (url isNull OR url = '') " +
				" GROUP BY AbsoluteFileName " , null);		
	}
	public Cursor queryWebBooks() {
		// Same summary for web books, grouped by BookId rather than by path, with BookId added as
		// the last column.
		return database.rawQuery(" SELECT AbsoluteFileName, Count(*), Max(ReadTime), ChapterName, url, Max(LastReadTime), ChapterIndex, BookId  " +
				"FROM " + TABLE_NAME + " Where deleteFlag = 0 And (Not url isNull) And (url <> '') " +
				" GROUP BY BookId " , null);				
	}

	/**
	 * Resolves the path the same way addBookmark does, so it finds rows saved through either the
	 * external or the absolute form.
	 */
	public Cursor queryLocalBook(String path) {
		final String p = new NdbLocator(path).isExternal() ? path : StoragePaths.getAbsolutePath(path);
		return database.rawQuery("SELECT * FROM " + TABLE_NAME +
				" WHERE deleteFlag = 0 And (url isNull Or url = '') And AbsoluteFileName='" + SqlEscape.escape(p) + "'" , null);
	}

	public Cursor queryWebBook(String bookId) {
		return database.rawQuery("SELECT * FROM " + TABLE_NAME +
				" WHERE deleteFlag = 0 And (Not url isNull) And url <> '' And BookId = '" + SqlEscape.escape(bookId) + "'" , null);
	}

	/**
	 * Returns null when path, bookId and webUrl are all empty, or when the query throws; otherwise
	 * it returns an open cursor over the book's live rows.
	 */
	public Cursor queryBook(final String path, String bookId, String webUrl) {

		if (StringUtils.isEmpty(path) && StringUtils.isEmpty(bookId) && StringUtils.isEmpty(webUrl))
			return null;

		Cursor cursor = null;
		try {
			// A non-empty webUrl marks a web book, which is looked up only by BookId. When bookId
			// is empty it is derived from the url.
			if (webUrl != null && !webUrl.equals("")) {

				if (StringUtils.isEmpty(bookId))
					bookId = AppUtil.getBookIdFromUrl(webUrl);
				String sql = "select * from " + TABLE_NAME + " where deleteFlag = 0 And BookId = '" + SqlEscape.escape(bookId) + "';";
				cursor = database.rawQuery(sql, null);
			} else {
				final String apath = StoragePaths.getAbsolutePath(path);
				cursor = database.rawQuery("select * from " + TABLE_NAME + " where deleteFlag = 0 And AbsoluteFileName='"
						+ SqlEscape.escape(apath) + "';", null);
			}
		} catch (Exception e) {
			Logger.error(e);
		}

		return cursor;
	}

	/**
	 * Reads rows whose url starts with db_web_book, with no deleteFlag filter, so soft-deleted
	 * rows are included. Returns null for an empty id.
	 */
	public Cursor queryWebBookRecords(String bookId) {
		if (StringUtils.isEmpty(bookId)) {
			return null;
		}
		Cursor cursor = null;
		try {
			String sql = "select * from " + TABLE_NAME + " where BookId = '" + SqlEscape.escape(bookId)
					+ "' and url like 'db_web_book%';";
			cursor = database.rawQuery(sql, null);
		} catch (Exception e) {
			Logger.error(e);
		}
		return cursor;
	}

	/**
	 * Returns null only when both path and bookId are empty. A web book is matched by BookId and
	 * chapter index; a local book uses the same extension rules as removeBookmark, and other files
	 * get every live row of the path.
	 */
	public Cursor queryChapter(String path, String bookId, String webUrl, int chapter, String chapterName) {

		if (StringUtils.isEmpty(path) && StringUtils.isEmpty(bookId))
			return null;
		Cursor cursor = null;
		try {
			String apath = StoragePaths.getAbsolutePath(path);
			if (webUrl != null && !webUrl.equals("")) {
				String sql = "select * from " + TABLE_NAME + " where deleteFlag = 0 And BookId = '" + SqlEscape.escape(bookId)
						+ "' And ChapterIndex = " + chapter + ";";
				cursor = database.rawQuery(sql, null);
			} else {

				if (apath.toLowerCase().endsWith(".rar")) {
					cursor = database.rawQuery("select * from " + TABLE_NAME
							+ " where deleteFlag = 0 And AbsoluteFileName='" + SqlEscape.escape(apath)
							+ "' And ChapterName = '" + SqlEscape.escape(chapterName) + "';", null);
				} else if (apath.toLowerCase().endsWith(".epub") || apath.toLowerCase().endsWith(
						".chm") || apath.toLowerCase().endsWith(".zip")) {
					cursor = database.rawQuery("select * from " + TABLE_NAME
							+ " where deleteFlag = 0 And AbsoluteFileName='" + SqlEscape.escape(apath)
							+ "' And ChapterIndex = " + chapter + ";", null);
				} else {
					cursor = database.rawQuery("select * from " + TABLE_NAME
							+ " where deleteFlag = 0 And AbsoluteFileName='" + SqlEscape.escape(apath) + "';", null);
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		}

	return cursor;
}

	/**
	 * Finds live bookmarks that fall in a span of the book. The span is given by
	 * MarkExcursion/SectOffset values or by a plain offset range [offsetStart, offsetEnd), in the
	 * chapter picked by the same extension rules as queryChapter.
	 */
	public Cursor queryByOffsetRange(String path, String bookId, String webUrl, int chapterIndex,
									 String chapter, long markExcursion, int sectOffsetStart, long nextMarkExcursion, int sectOffsetEnd,
									 int offsetStart, int offsetEnd){

		if (StringUtils.isEmpty(path) && StringUtils.isEmpty(bookId))
			return null;
		Cursor cursor = null;
		try {
			String apath = StoragePaths.getAbsolutePath(path);
			// 拼接偏移范围条件
			String rangeQuery = "";
			// Only when both ends share one MarkExcursion and offsetEnd is greater than
			// markExcursion does the SectOffset test get an upper bound. For example,
			// markExcursion 3, nextMarkExcursion 3 and offsetEnd 10 keep SectOffset in
			// [sectOffsetStart, sectOffsetEnd). Every other case keeps only the lower bound.
			if (markExcursion == nextMarkExcursion){
				if (offsetEnd > markExcursion){
					// The offset <= 0 guard applies the MarkExcursion test only to rows without a
					// positive offset; rows with an offset are judged by the offset range alone.
					rangeQuery = " And ((offset <= 0 And MarkExcursion = " + markExcursion +
							" And SectOffset >= " + sectOffsetStart +
							" And SectOffset < " + sectOffsetEnd + ")" +
							"   Or (offset >= " + offsetStart + " And offset < " + offsetEnd + "))";
				}
				else {
					rangeQuery = " And ((offset <= 0 And MarkExcursion = " + markExcursion +
							" And SectOffset >= " + sectOffsetStart + ")" +
							"   Or (offset >= " + offsetStart + " And offset < " + offsetEnd + "))";
				}
			}
			else {
				if (offsetEnd > markExcursion) {
					rangeQuery = " And ((offset <= 0 And MarkExcursion = " + markExcursion +
							" And SectOffset >= " + sectOffsetStart + ")" +
							"   Or (offset >= " + offsetStart + " And offset < " + offsetEnd + "))";
				} else {
					rangeQuery = " And ((offset <= 0 And MarkExcursion = " + markExcursion +
							" And SectOffset >= " + sectOffsetStart + ")" +
							"   Or (offset >= " + offsetStart + " And offset < " + offsetEnd + "))";
				}
			}
			if (webUrl != null && !webUrl.equals("")) {
				String sql = "select * from " + TABLE_NAME + " where deleteFlag = 0 And BookId = '" + SqlEscape.escape(bookId) +
						"' And ChapterIndex = " + chapterIndex+ rangeQuery + ";";
				cursor = database.rawQuery(sql, null);
			} else {

				if (apath.toLowerCase().endsWith(".rar")) {
					cursor = database.rawQuery("select * from " + TABLE_NAME +
							" where deleteFlag = 0 And AbsoluteFileName='" + SqlEscape.escape(apath) +
							"' And ChapterName = '" + SqlEscape.escape(chapter) + "' " + rangeQuery + ";", null);
				} else if (apath.toLowerCase().endsWith(".epub") || apath.toLowerCase().endsWith(
						".chm") || apath.toLowerCase().endsWith(".zip")) {
					cursor = database.rawQuery("select * from " + TABLE_NAME +
							" where deleteFlag = 0 And AbsoluteFileName='" + SqlEscape.escape(apath)
							+ "' And ChapterIndex = " + chapterIndex + rangeQuery + ";", null);
				} else {
					cursor = database.rawQuery("select * from " + TABLE_NAME +
							" where deleteFlag = 0 And AbsoluteFileName='" + SqlEscape.escape(apath) +
							"' " + rangeQuery + ";", null);
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		}

		return cursor;
	}

	/**
	 * Soft-deletes the live or deleted rows at one exact offset, picking the chapter key the same
	 * way as queryChapter. A web book is matched by BookId and chapter index.
	 */
	public boolean removeByOffset(String path, String bookId, String webUrl, int chapterIndex,
			long offset, String chapter) {
		try {

			String apath = StoragePaths.getAbsolutePath(path);
			// SQLite accepts == as equality, so this is the same as offset = value.
			String offsetCon = " And offset == " + Long.toString(offset);
			if (webUrl != null && !webUrl.equals("")) {
				database.execSQL("Update " + TABLE_NAME + " Set " + "deleteFlag = 1 " + ", LastReadTime = datetime('now', 'localtime') "+" where BookId = '"
						+ SqlEscape.escape(bookId) + "' And ChapterIndex = " + chapterIndex
						+ offsetCon + ";");
			} else {

				if (apath.toLowerCase().endsWith(".rar")) {
					database.execSQL("Update " + TABLE_NAME + " Set " + "deleteFlag = 1 " + ", LastReadTime = datetime('now', 'localtime') "+" where AbsoluteFileName='"
							+ SqlEscape.escape(apath) + "' And ChapterName = '" + SqlEscape.escape(chapter)
							+ "' " + offsetCon + ";");
				} else if (apath.toLowerCase().endsWith(".epub") || apath.toLowerCase().endsWith(
						".chm") || apath.toLowerCase().endsWith(".zip")) {
					database.execSQL("Update " + TABLE_NAME + " Set " + "deleteFlag = 1 " + ", LastReadTime = datetime('now', 'localtime') "+" where AbsoluteFileName='"
							+ SqlEscape.escape(apath)
							+ "' And ChapterIndex = " + chapterIndex + offsetCon + ";");
				} else {
					database.execSQL("Update " + TABLE_NAME + " Set " + "deleteFlag = 1 " + ", LastReadTime = datetime('now', 'localtime') "+" where AbsoluteFileName='"
							+ SqlEscape.escape(apath) + "' " + offsetCon + ";");
				}
			}
			return true;
		} catch (Exception e) {
			Logger.error(e);
		}
		return false;
	}

	/**
	 * Soft-delete twin of queryByOffsetRange with the same range rules, except that the
	 * MarkExcursion test here has no offset <= 0 guard, so a row with a positive offset can match
	 * through either half of the OR.
	 */
	public boolean removeByOffsetRange(String path, String bookId, String webUrl, int chapterIndex,
									   String chapter, long markExcursion, int sectOffsetStart, long nextMarkExcursion, int sectOffsetEnd,
									   int offsetStart, int offsetEnd) {
		try {

			String apath = StoragePaths.getAbsolutePath(path);
			// 拼接偏移范围条件
			String rangeQuery = "";
			if (markExcursion == nextMarkExcursion){
				if (offsetEnd > markExcursion){
					rangeQuery = " And ((MarkExcursion = " + markExcursion +
							" And SectOffset >= " + sectOffsetStart +
							" And SectOffset < " + sectOffsetEnd + ")" +
							"   Or (offset >= " + offsetStart + " And offset < " + offsetEnd + "))";
				}
				else {
					rangeQuery = " And ((MarkExcursion = " + markExcursion +
							" And SectOffset >= " + sectOffsetStart + ")" +
							"   Or (offset >= " + offsetStart + " And offset < " + offsetEnd + "))";
				}
			}
			else {
				if (offsetEnd > markExcursion) {
					rangeQuery = " And ((MarkExcursion = " + markExcursion +
							" And SectOffset >= " + sectOffsetStart + ")" +
							"   Or (offset >= " + offsetStart + " And offset < " + offsetEnd + "))";
				} else {
					rangeQuery = " And ((MarkExcursion = " + markExcursion +
							" And SectOffset >= " + sectOffsetStart + ")" +
							"   Or (offset >= " + offsetStart + " And offset < " + offsetEnd + "))";
				}
			}
			if (webUrl != null && !webUrl.equals("")) {
				database.execSQL("Update " + TABLE_NAME + " Set " + "deleteFlag = 1 " + ", LastReadTime = datetime('now', 'localtime') "+" where BookId = '"
						+ SqlEscape.escape(bookId) + "' And ChapterIndex = " + chapterIndex
						+ rangeQuery + ";");
			} else {

				if (apath.toLowerCase().endsWith(".rar")) {
					database.execSQL("Update " + TABLE_NAME + " Set " + "deleteFlag = 1 " + ", LastReadTime = datetime('now', 'localtime') "+" where AbsoluteFileName='"
							+ SqlEscape.escape(apath) + "' And ChapterName = '" + SqlEscape.escape(chapter)
							+ "' " + rangeQuery + ";");
				} else if (apath.toLowerCase().endsWith(".epub") || apath.toLowerCase().endsWith(
						".chm") || apath.toLowerCase().endsWith(".zip")) {
					database.execSQL("Update " + TABLE_NAME + " Set " + "deleteFlag = 1 " + ", LastReadTime = datetime('now', 'localtime') "+" where AbsoluteFileName='"
							+ SqlEscape.escape(apath)
							+ "' And ChapterIndex = " + chapterIndex + rangeQuery + ";");
				} else {
					database.execSQL("Update " + TABLE_NAME + " Set " + "deleteFlag = 1 " + ", LastReadTime = datetime('now', 'localtime') "+" where AbsoluteFileName='"
							+ SqlEscape.escape(apath) + "' " + rangeQuery + ";");
				}
			}
			return true;
		} catch (Exception e) {
			Logger.error(e);
		}
		return false;
	}

	/**
	 * Returns MarkExcursion of the first live row for the path and mark place, or -1 when no row
	 * matches, since reading from an empty cursor throws and lands in the catch.
	 */
	public long getMarkExcursion(String path, String markPlace) {
		Cursor cursor = null;
		Long l;
		try {
			cursor = database.rawQuery("select * from " + TABLE_NAME + " where deleteFlag = 0 And AbsoluteFileName='"
					+ SqlEscape.escape(path) + "' and markPlace=?;", new String[] { markPlace });

			if (cursor == null)
				return -1;

			cursor.moveToFirst();
			// Index 2 is MarkExcursion in the column order set up by the constructor, which select
			// * follows.
			l = cursor.getLong(2);
			return l;

		} catch (Exception e) {
			Logger.error(e);
		} finally {
			closeCursor(cursor);
		}

		return -1;
	}

	/**
	 * Copies every live row of oldPath to newPath, then soft-deletes the old rows. Failures are
	 * only logged and nothing is returned.
	 */
	public void moveBookmarks(String oldPath, String newPath) {

		try {
			// The insert names no columns, so the select list must follow the table's column order
			// as built by the constructor (the four original columns, then each added column in
			// turn), with the new path in first place.
			String sqlText = "insert into "
					+ TABLE_NAME
					+ " "
					+ "select ?"
					+ ",MarkPlace,MarkExcursion,SectOffset,ReadTime,"
					+ "ReadNum,Percentum,ChapterName,ChapterIndex,NewUpdate,BookID,LastReadTime,url,offset,type,deleteFlag from "
					+ TABLE_NAME + " where AbsoluteFileName =?"
					+ " and deleteFlag=0";
			// Both statements run without a transaction, so if the second one fails the copies
			// stay and the old rows stay live.
			database.execSQL(sqlText, new Object[] { newPath, oldPath });

			sqlText = "update " + TABLE_NAME + " set deleteFlag = 1 , LastReadTime = datetime('now', 'localtime') " +" where AbsoluteFileName = ?"
					+ " and deleteFlag=0";
			database.execSQL(sqlText, new Object[] { oldPath });
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * Returns SectOffset of the first live match, or 0 when nothing matches or the query fails.
	 */
	public int getSectOffset(String path, String markPlace) {
		int offset = 0;

		Cursor cursor = null;
		try {
			cursor = database.rawQuery("select * from " + TABLE_NAME
					+ " where deleteFlag = 0 And AbsoluteFileName='" + SqlEscape.escape(path)
					+ "' and markPlace='" + SqlEscape.escape(markPlace) + "';", null);
			if (cursor == null)
				return offset;

			cursor.moveToFirst();
			// Index 3 is SectOffset in the constructor's column order.
			offset = cursor.getInt(3);
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			closeCursor(cursor);
		}

		return offset;
	}

	/**
	 * True when no live row of the path has this SectOffset, and also when the query throws. It is
	 * false only when at least one row is found.
	 */
	public boolean isSectOffsetUnused(String path, int sectOffset) {

		Cursor cursor = null;
		try {
			final String p = new NdbLocator(path).isExternal() ? path : StoragePaths.getAbsolutePath(path);
			cursor = database.rawQuery("select * from " + TABLE_NAME
					+ " where deleteFlag = 0 And AbsoluteFileName='" + SqlEscape.escape(p).trim() + "'  and" +
					" SectOffset=" + sectOffset + ";", null);
			if (cursor != null && cursor.getCount() == 0)
				return true;
		} catch (Exception e) {
			Logger.error(e);
			return true;
		} finally {
			closeCursor(cursor);
		}

		return false;
	}

	/**
	 * True when a live row of the path matches the (MarkExcursion, SectOffset) pair or has offset
	 * equal to sectOffset. Errors and no match both give false.
	 */
	public boolean hasBookmark(String path, long markExcursion, int sectOffset) {
		Cursor cursor = null;
		try {
			//对pdf书籍特殊处理
			if (path.toLowerCase().endsWith(".pdf"))
				return hasChapterBookmark(path, markExcursion, sectOffset);

			final String p = new NdbLocator(path).isExternal() ? path : StoragePaths.getAbsolutePath(path);
			cursor = database.rawQuery("select * from " + TABLE_NAME
							+ " where deleteFlag = 0 And AbsoluteFileName='" + SqlEscape.escape(p).trim() + "'"
							+ " And ((MarkExcursion=" + markExcursion
							+ " And SectOffset = " + sectOffset + ")"
							+ " Or (offset = " + sectOffset + "));",
					null);
			if (cursor == null || cursor.getCount() <= 0)
				return false;
		} catch (Exception e) {
			Logger.error(e);
			return false;
		} finally {
			closeCursor(cursor);
		}
		return true;
	}
	
	/**
	 * 根据章节索引判断书签
	 * */
	private boolean hasChapterBookmark(String path,long markExcursion,int chapterIndex){
		boolean bool=false;
		Cursor cursor = null;
		try{
			final String p = StoragePaths.getAbsolutePath(path);
			cursor = database.rawQuery("select * from " + TABLE_NAME
					+ " where deleteFlag = 0 And AbsoluteFileName='" + SqlEscape.escape(p).trim() + "'"
					+ " And ChapterIndex = " + chapterIndex + ";",null);
			if (cursor != null) {
				bool = cursor.getCount() > 0;
			}
		}catch(Exception e){
			Logger.error(e);
		} finally {
			closeCursor(cursor);
		}
		return bool;
	}

	/**
	 * Checks for a live local row at the given offset, keyed the same way removeRecord picks rows
	 * (rar by name, chm, epub and zip by index). Here pdf files fall into the path-only branch.
	 * markExcursion and sectOffset do not take part in the query.
	 */
	public boolean hasLocalBookmark(String path, String bookId, int chapter, String chapterName,
			long markExcursion, int sectOffset, int offset) {
		boolean ret = false;
		Cursor cursor = null;
		try {
			final String p = new NdbLocator(path).isExternal() ? path : StoragePaths.getAbsolutePath(path);
			if (p.toLowerCase().endsWith(".rar")) {
				cursor = database.rawQuery("select * from " + TABLE_NAME
						+ " where deleteFlag = 0 And (url isNull OR url = '') And" +
						" AbsoluteFileName='" + SqlEscape.escape(p).trim() + "'" +
						" And ChapterName = '" + SqlEscape.escape(chapterName) + "' And offset =" + offset + ";", null);
			} else if (p.toLowerCase().endsWith(".chm") || p.toLowerCase().endsWith(".epub") || p.toLowerCase().endsWith(".zip")) {
				cursor = database.rawQuery("select * from " + TABLE_NAME
						+ " where deleteFlag = 0 And (url isNull OR url = '') And" +
						" AbsoluteFileName='" + SqlEscape.escape(p).trim() + "'" +
						" And ChapterIndex = " + chapter + " And offset=" + offset + ";", null);
			} else {
				cursor = database.rawQuery("select * from " + TABLE_NAME +
						" where deleteFlag = 0 And (url isNull OR url = '') And AbsoluteFileName='" +
						SqlEscape.escape(p).trim() + "' " +
						" and offset=" + offset + ";",
						null);
			}
			if (cursor == null)
				return ret;
			if (cursor.getCount() <= 0) // 书签已经被删掉
				return ret;

			ret = true;
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			closeCursor(cursor);
		}
		return ret;
	}

	/**
	 * Hard delete used by addBookmark to clear the slot before inserting. Soft-deleted rows at the
	 * same key are removed too, so the new insert does not sit beside an old deleted copy.
	 */
	public void removeRecord(String bookid, String path, int chapter, String chapterName, long offset){
		try {
			// A book id of "0" counts as no id, so such rows are handled as local files keyed by
			// path.
			if (!StringUtils.isEmpty(bookid) && !bookid.equals("0")) {
				removeWebBookOffset(bookid, chapter, offset);
			}
			else {
				final String p = new NdbLocator(path).isExternal() ? path : StoragePaths.getAbsolutePath(path);
				if (p.toLowerCase().endsWith(".rar"))// rar书柜的章节是名字
				{
					database.execSQL("Delete from " + TABLE_NAME
							+ " where (url isNull OR url = '') And AbsoluteFileName='" + SqlEscape.escape(p).trim() + "' " +
							"And ChapterName = '" + SqlEscape.escape(chapterName) + "' And offset =" + offset + ";");
				} else if (p.toLowerCase().endsWith(".chm")
						|| p.toLowerCase().endsWith(".epub")
						|| p.toLowerCase().endsWith(".zip")
						|| p.toLowerCase().endsWith(".pdf")) {
					database.execSQL("Delete from " + TABLE_NAME
							+ " where (url isNull OR url = '') And AbsoluteFileName='" + SqlEscape.escape(p).trim() + "' " +
							"And ChapterIndex = " + chapter + " And offset=" + offset + ";");
				} else {
					database.execSQL("Delete from " + TABLE_NAME
							+ " where (url isNull OR url = '') And AbsoluteFileName='" + SqlEscape.escape(p).trim() + "' " +
							" and offset=" + offset + ";");
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * Web counterpart of hasLocalBookmark. The match is on BookId, chapter index and offset;
	 * chapterName, markExcursion and sectOffset do not take part.
	 */
	public boolean hasWebBookmark(String bookId, int chapter, String chapterName,
			long markExcursion, int sectOffset, int offset) {
		boolean ret = false;
		Cursor cursor = null;
		try {
			cursor = database.rawQuery("select * from " + TABLE_NAME
					+ " where deleteFlag = 0 And (Not url isNull) And url <> '' And" +
					" BookId = '" + SqlEscape.escape(bookId).trim() + "' " 
					+ " And ChapterIndex = " + chapter + " And offset=" + offset + ";",
					null);
			if (cursor == null)
				return ret;
			if (cursor.getCount() <= 0) // 书签已经被删掉
				return ret;

			ret = true;
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			closeCursor(cursor);
		}
		return ret;
	}

	/**
	 * Hard delete of web rows with the given id, chapter and offset, whatever their deleteFlag.
	 */
	public void removeWebBookOffset(String bookId, int chapter, long offset) {

		try {
			database.execSQL("Delete from " + TABLE_NAME
					+ " where (Not url isNull) And url <> ''" +
					" And BookId = '" + SqlEscape.escape(bookId).trim() + "' " 
					+ " And ChapterIndex = " + chapter + " And offset=" + offset + ";");
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * Includes soft-deleted rows. Any exception is ignored and gives null.
	 */
	public Cursor querySorted() {
		Cursor cursor = null;
		try {
			cursor = database.rawQuery("SELECT * FROM " + TABLE_NAME + " Order By AbsoluteFileName",
					null);
		} catch (Exception e) {
		}
		return cursor;
	}

	/**
	 * Runs every markUpdated call in one transaction. markUpdated catches its own errors and
	 * returns false, and the loop ignores that result, so one failing path does not stop the
	 * others or undo the transaction.
	 */
	public boolean batchMarkUpdated(ArrayList<String> bookList) {

		if (database == null)
			return false;

		if (bookList == null || bookList.size() == 0)
			return false;

		try {
			database.beginTransaction();
			for (int i = 0; i < bookList.size(); i++) {
				markUpdated(bookList.get(i));
			}
			database.setTransactionSuccessful();
		} catch (Exception e1) {
			return false;
		} finally {
			// endTransaction commits only if setTransactionSuccessful was reached; otherwise the
			// whole batch is rolled back.
			database.endTransaction();
		}
		return true;
	}

	/**
	 * Sets NewUpDate to -1 on every row of the path, deleted or not.
	 */
	public boolean markUpdated(String path) {

		if (database == null)
			return false;
		try {
			final String p = new NdbLocator(path).isExternal() ? path : StoragePaths.getAbsolutePath(path);
			database.execSQL("update " + TABLE_NAME
					+ " set NewUpDate=-1" + " where AbsoluteFileName='"
					+ SqlEscape.escape(p) + "';");
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public static String getDbName() {
		return DB_NAME;
	}

	/**
	 * Returns null, not an empty list, when the database is missing or there are no live web rows.
	 * A BookID appears once for each live bookmark, so ids repeat, sorted by BookID.
	 */
	public ArrayList<String> getWebBookIds() {
		ArrayList<String> list = null;
		Cursor cr = null;

		if (database == null)
			return list;
		try {
			String sql = " Select BookID from " + TABLE_NAME +
					" WHERE deleteFlag = 0 And ((not (url isNull)) And (url <> '')) Order By BookID ";
			cr = database.rawQuery(sql, null);
			if (cr != null && cr.getCount() > 0) {
				list = new ArrayList<String>();
				cr.moveToFirst();
				// The loop is bounded by getCount() rather than by the result of moveToNext().
				for (int i = 0; i < cr.getCount(); i++) {
					list.add(cr.getString(0));
					cr.moveToNext();
				}
			}
		} catch (Exception e) {
		}
		return list;
	}

	/**
	 * Each entry joins the escaped BookID, the chapter index and the escaped MarkPlace with no
	 * separator; for example BookID abc, chapter 5 and MarkPlace p give abc5p. Like getWebBookIds,
	 * it returns null when there are no rows.
	 */
	public ArrayList<String> getWebBookMarks() {
		ArrayList<String> list = null;
		Cursor cr = null;

		if (database == null)
			return list;
		try {
			String sql = " Select BookID, ChapterIndex, MarkPlace from " + TABLE_NAME +
					" WHERE deleteFlag = 0 And ((not (url isNull)) And (url <> '')) Order By BookID ";
			cr = database.rawQuery(sql, null);
			if (cr != null && cr.getCount() > 0) {
				list = new ArrayList<String>();
				cr.moveToFirst();
				for (int i = 0; i < cr.getCount(); i++) {
					list.add(SqlEscape.escape(cr.getString(0))
							+ cr.getInt(1) + SqlEscape.escape(cr.getString(2)));
					cr.moveToNext();
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		}
		return list;
	}

	public static String getTableName() {
		return TABLE_NAME;
	}

	public boolean isOpen() {
		return database != null && database.isOpen();
	}

	/**
	 * Returns null when the database is missing or the query fails. Both local and web rows with
	 * this id are included.
	 */
	public Cursor queryByBookId(String bookId) {
		Cursor cursor = null;
		try {
			if (database == null)
				return cursor;
			String sql = " SELECT * FROM " + TABLE_NAME
					+ " where deleteFlag = 0 And BookId = '" + SqlEscape.escape(bookId).trim() + "' ;";
			cursor = database.rawQuery(sql, null);

		} catch (Exception ex) {
			Logger.error(ex);
		}
		return cursor;
	}

	/**
	 * 根据path删除记录
	 */
	public boolean removeByPath(String path) {

		try {
			final String p = new NdbLocator(path).isExternal() ? path : StoragePaths.getAbsolutePath(path);
			database.execSQL("Update " + TABLE_NAME + " Set " + "deleteFlag = 1 " + ", LastReadTime = datetime('now', 'localtime') "+" where AbsoluteFileName='"
					+ SqlEscape.escape(p).trim() + "';");
			return true;
		} catch (Exception e) {
			Logger.error(e);
			return false;
		}
	}

	/**
	 * Hard delete of every db_web_book row for the id, deleted or not. path does not take part.
	 */
	public void removeWebBook(String path, String bookId){
		if (database != null) {
			try {
				String sql = "Delete from " + TABLE_NAME +
						" where BookID = ? and url like 'db_web_book%';";
				database.execSQL(sql, new Object[] { bookId });
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}


	/** 书签库可用时才能添加书签 */
	public boolean canAddBookmark(String path, int chapterIndex) {
		return !StringUtils.isEmpty(path) && isOpen();
	}

	/**
	 * Same as removeBookmark.
	 */
	public boolean deleteBookmark(String path, String bookId, int chapterIndex, String chapter,
			long markExcursion, int sectOffset, int offset) {
		return removeBookmark(path, bookId, chapterIndex, chapter, markExcursion, sectOffset, offset);
	}

	/**
	 * Same as removeByOffsetRange, including its range rules.
	 */
	public boolean deleteBookmark(String path, String bookId, String webUrl, int chapterIndex,
			String chapter, long markExcursion, int sectOffsetStart, long nextMarkExcursion, int sectOffsetEnd,
			int offsetStart, int offsetEnd) {
		return removeByOffsetRange(path, bookId, webUrl, chapterIndex, chapter, markExcursion, sectOffsetStart,
				nextMarkExcursion, sectOffsetEnd, offsetStart, offsetEnd);
	}

	/**
	 * Same as queryByOffsetRange; the caller must close the returned cursor.
	 */
	public Cursor findBookmark(String path, String bookId, String webUrl, int chapterIndex,
			String chapter, long markExcursion, int sectOffsetStart, long nextMarkExcursion, int sectOffsetEnd,
			int offsetStart, int offsetEnd) {
		return queryByOffsetRange(path, bookId, webUrl, chapterIndex, chapter, markExcursion, sectOffsetStart,
				nextMarkExcursion, sectOffsetEnd, offsetStart, offsetEnd);
	}

	/**
	 * Soft-deletes all rows of the path through removeByPath.
	 */
	public boolean removeCover(String path) {
		return removeByPath(path);
	}

	/**
	 * Hard-deletes the web book's db_web_book rows through removeWebBook.
	 */
	public void removeCoverById(String path, String bookId) {
		removeWebBook(path, bookId);
	}
}
