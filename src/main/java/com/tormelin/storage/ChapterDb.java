/*
 * Keeps per-file reading data in one private SQLite database with four tables: chapter marks with
 * offsets and percent, a split state and split count per chapter, online book info per chapter
 * with a chapter index, and a hint flag per file and book id. The constructor opens the database
 * into a static handle shared by all instances and creates the tables, and many methods return
 * false, -1 or null, or do nothing, when that handle is null. setSplitState and setState read
 * first, insert when the read gives -1 and update otherwise. Recording split state 2 also deletes
 * the chapter's book-info row when its chapter index is -1. renameFile and changeFileName move
 * chapter and split-state rows to a new path inside a transaction tracked by inTransaction.
 */
package com.tormelin.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.data.SqlEscape;

public class ChapterDb {
	/**
	 * Static: each constructor replaces it, so all instances share the last opened handle; methods
	 * treat null as no database.
	 */
	private static SQLiteDatabase database = null;
	private final String dbName = "myChapterDB";
	private final String chapterTable = "chapter";
	private final String splitStateTable = "chaptersplitstate";
	private final String bookInfoTable = "book_info_online";
	private final String hintTable = "ro_book_is_hint";
	/**
	 * Shared by insertChapter and hasChapterAt, each of which empties it before building its
	 * statement.
	 */
	private StringBuffer sqlBuilder = new StringBuffer(1024);
	/**
	 * Lets beginTransaction skip when one is already open, and lets the end and success calls skip
	 * when none is.
	 */
	private boolean inTransaction = false;

	public ChapterDb() {
		try {
			database = ApplicationInit.appContext.openOrCreateDatabase(dbName,
					Context.MODE_PRIVATE, null);
			database.execSQL("CREATE TABLE IF NOT EXISTS "
					+ chapterTable
					+ " (AbsoluteFileName VARCHAR, MarkPlace VARCHAR,"
					+ "MarkExcursion long,SectOffset int,ChapterName VARCHAR,Percentum int);");
			database.execSQL("CREATE TABLE IF NOT EXISTS "
					+ splitStateTable
					+ " (AbsoluteFileName VARCHAR,ChapterName VARCHAR,State int,SplitNum int);");
			database.execSQL("CREATE TABLE IF NOT EXISTS "
					+ bookInfoTable
					+ " (AbsoluteFileName VARCHAR,ChapterName VARCHAR,bookid VARCHAR,bookname VARCHAR,chapterindex int);");
			database
					.execSQL("CREATE TABLE IF NOT EXISTS "
							+ hintTable
							+ " (AbsoluteFileName VARCHAR,bookid VARCHAR, isHint int, Reserved_1 int, Reserved_2 VARCHAR);");
			// Sets version 0 on every open, so the logged value is 0 whenever this line is
			// reached.
			database.setVersion(0);
			int dbversion = database.getVersion();
			Logger.debug("dbversion=" + dbversion);
		} catch (Exception e) {

		}
	}

	/**
	 * Only null counts; a handle closed through close() still reports as available.
	 */
	public boolean isUnavailable() {
		return database == null;
	}

	public void beginTransaction() {
		if (database == null || inTransaction) {
			return;
		}
		database.beginTransaction();
		inTransaction = true;
	}

	public void endTransaction() {
		if (database == null || !inTransaction) {
			return;
		}
		database.endTransaction();
		inTransaction = false;
	}

	/**
	 * Only marks success; the following endTransaction commits when marked and rolls back
	 * otherwise.
	 */
	public void setTransactionSuccessful() {
		if (database == null || !inTransaction) {
			return;
		}
		database.setTransactionSuccessful();
	}

	/**
	 * The path is escaped into the text and the book id is bound; true means no exception, even
	 * when no row matched.
	 */
	public boolean updateHint(String fileName, String isbook, int bHint) {
		boolean ret = false;
		if (database == null) {
			return ret;
		}
		try {
			database
					.execSQL("update "
							+ hintTable
							+ " set isHint="
							+ bHint
							+ " where AbsoluteFileName='"
							+ SqlEscape.escape(fileName)
							+ "' and bookId=?;", new Object[]{isbook});
			ret = true;
		}
		catch (Exception e) {
		}
		return ret;
	}

	public boolean insertHint(String fileName, String isbook, int bHint) {
		boolean ret = false;
		if (database == null) {
			return ret;
		}
		try {
			// isHint goes in as a quoted string, which the int column's affinity stores as an
			// integer; the reserved columns stay null.
			database.execSQL("insert into " + hintTable
					+ "(AbsoluteFileName,bookId,isHint)values('"
					+ SqlEscape.escape(fileName) + "',?,'" + bHint + "');", new Object[]{isbook});
			ret = true;
		}
		catch (Exception e) {
		}
		return ret;
	}

	public int getHint(String fileName, String isbook) {
		int ret = -1;
		if (database == null) {
			return ret;
		}
		Cursor cursor = null;
		try {
			// Filters on book id and isHint=1 only, so the file name takes no part; a stored flag
			// of 0 reads back as -1, the same as no row.
			cursor = database.rawQuery("select * from " + hintTable
					+ " where isHint=1 and bookId=?;", new String[]{isbook});
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				ret = cursor.getInt(2);
			}
		} catch (Exception e) {

		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		return ret;
	}

	public boolean updateSplitState(String fileName, String chapterName, int state,
			int splitNum) {
		boolean ret = false;
		if (database == null) {
			return ret;
		}
		try {
			database.execSQL("update " + splitStateTable + " set State=" + state
					+ " where AbsoluteFileName='" + SqlEscape.escape(fileName) + "' and ChapterName='" + SqlEscape.escape(chapterName)
					+ "';");

			// SplitNum is written only with state 1; other states leave the stored count as it
			// was.
			if (state == 1) {
				database.execSQL("update " + splitStateTable
						+ " set SplitNum=" + splitNum + " where AbsoluteFileName='"
						+ SqlEscape.escape(fileName) + "' and ChapterName='" + SqlEscape.escape(chapterName) + "';");
			}
			if (state == 2) {
				Cursor cursor = null;
				try {
					cursor = queryBookInfo(fileName, chapterName);
					if (cursor != null && cursor.getCount() > 0) {
						cursor.moveToFirst();
						// Column 4 is chapterindex; a book-info row with index -1 is removed once
						// its chapter reaches state 2.
						if (cursor.getInt(4) == -1)
							deleteBookInfo(fileName, chapterName);
					}
				} catch (Exception e) {
					Logger.error(e);
				} finally {
					if (cursor != null && !cursor.isClosed()) {
						cursor.close();
					}
				}
			}

			ret = true;
		}
		catch (Exception e) {
		}
		return ret;
	}

	/**
	 * Reads SplitNum, column 3, of the first matching row.
	 */
	public int getSplitNum(String fileName, String chapterName) {
		int ret = -1;
		Cursor cursor = database.rawQuery("select * from " + splitStateTable
				+ " where AbsoluteFileName='" + SqlEscape.escape(fileName) + "' and ChapterName='" + SqlEscape.escape(chapterName) + "';",
				null);
		if (cursor != null) {
			cursor.moveToFirst();
			ret = cursor.getInt(3);
			cursor.close();
		}
		return ret;
	}

	/**
	 * Column 2 is State; -1 means there is no row for that path and chapter, or an error occurred.
	 */
	public int getSplitState(String fileName, String chapterName) {
		Cursor cursor = null;
		int result = -1;
		try {
			cursor = database.rawQuery("select * from " + splitStateTable
					+ " where AbsoluteFileName='" + SqlEscape.escape(fileName) + "' and ChapterName='"
					+ SqlEscape.escape(chapterName) + "';", null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				result = cursor.getInt(2);
			}
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	public boolean insertSplitState(String fileName, String chapterName, int state) {
		boolean ret = false;
		if (database == null) {
			return ret;
		}
		try {
			// SplitNum is left null here; only updateSplitState with state 1 sets it.
			database.execSQL("insert into " + splitStateTable
					+ "(AbsoluteFileName,ChapterName,State)values('"
					+ SqlEscape.escape(fileName) + "','" + SqlEscape.escape(chapterName) + "','" + state
					+ "');");
			// Same cleanup as in updateSplitState: a state-2 chapter drops its book-info row when
			// that row's chapter index is -1.
			if (state == 2) {
				Cursor cursor = queryBookInfo(fileName, chapterName);
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					if (cursor.getInt(4) == -1) {
						cursor.close();
						deleteBookInfo(fileName, chapterName);
					}
				}
			}
			ret = true;
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * markPlace is bound as a parameter, while the other text values are escaped inline.
	 */
	public boolean insertChapter(String fileName, String markPlace, long markExcursion,
			int sectOffset, String chapterName, int Percentum) {
		boolean ret = false;
		if (database == null) {
			return ret;
		}
		try {
			sqlBuilder.delete(0, sqlBuilder.length());
			sqlBuilder.append("insert into ");
			sqlBuilder.append(chapterTable);
			sqlBuilder.append("(AbsoluteFileName, MarkPlace,");
			sqlBuilder.append("MarkExcursion,");
			// Percentum is listed before ChapterName here, opposite to the table order, and the
			// values below follow this list.
			sqlBuilder.append("SectOffset,Percentum,ChapterName)");
			sqlBuilder.append("values('");

			sqlBuilder.append(SqlEscape.escape(fileName));
			sqlBuilder.append("',");
			sqlBuilder.append("?");
			sqlBuilder.append(",");
			sqlBuilder.append(markExcursion);
			sqlBuilder.append(",");
			sqlBuilder.append(sectOffset);
			sqlBuilder.append(",");
			sqlBuilder.append(Percentum);
			sqlBuilder.append(",'");
			sqlBuilder.append(SqlEscape.escape(chapterName));
			sqlBuilder.append("');");

			String sql = sqlBuilder.toString();

			database.execSQL(sql, new Object[]{markPlace});
			ret = true;
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * True when any chapter row for the path sits at exactly this offset.
	 */
	public boolean hasChapterAt(String fileName, long markExcursion) {
		boolean ret = false;
		if (database == null) {
			return ret;
		}
		Cursor cursor = null;
		try {
			sqlBuilder.delete(0, sqlBuilder.length());
			sqlBuilder.append("select * from ");
			sqlBuilder.append(chapterTable);
			sqlBuilder.append(" where AbsoluteFileName='");
			sqlBuilder.append(SqlEscape.escape(fileName));
			sqlBuilder.append("' And MarkExcursion = ");
			sqlBuilder.append(markExcursion);
			sqlBuilder.append(";");
			String sql = sqlBuilder.toString();

			cursor = database.rawQuery(sql, null);
			if (cursor != null && cursor.getCount() > 0) {
				ret = true;
			}
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
					Logger.error(e);
				}
			}
		}
		return ret;
	}

	public boolean deleteChapters(String fileName) {
		boolean ret = false;
		if (database == null) {
			return ret;
		}
		try {
			database.execSQL("delete  from " + chapterTable
					+ " where AbsoluteFileName='" + SqlEscape.escape(fileName) + "';");
			ret = true;
		} catch (Exception e) {
		}
		return ret;
	}

	public boolean deleteSplitStates(String fileName) {
		boolean ret = false;
		if (database == null) {
			return ret;
		}
		try {
			database.execSQL("delete  from " + splitStateTable
					+ " where AbsoluteFileName='" + SqlEscape.escape(fileName) + "';");
			ret = true;
		} catch (Exception e) {
		}
		return ret;

	}

	public boolean deleteChapter(String fileName, String chapterName) {
		boolean ret = false;
		if (database == null) {
			return ret;
		}
		try {
			// A null chapter name deletes every chapter row of the file, the same as
			// deleteChapters.
			if (chapterName != null)
			{
				database.execSQL("delete  from " + chapterTable
					+ " where AbsoluteFileName='" + SqlEscape.escape(fileName) + "'"
						+ " and ChapterName='" + SqlEscape.escape(chapterName) + "';");
			}
			else
			{
				database.execSQL("delete  from " + chapterTable
						+ " where AbsoluteFileName='" + SqlEscape.escape(fileName) + "';");
			}
			ret = true;
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * The caller owns the cursor and must close it; null when the query throws or the handle is
	 * null.
	 */
	public Cursor queryAllChapters() {
		Cursor cursor = null;
		try {
			cursor = database.rawQuery("SELECT * FROM chapter", null);
		} catch (Exception e) {

		}
		return cursor;
	}

	/**
	 * Without a handle the call throws inside the try and returns false.
	 */
	public boolean deleteAllChapters() {
		boolean ret = false;
		try {
			database.execSQL("delete  from " + chapterTable + ";");
			ret = true;
		} catch (Exception e) {

		}
		return ret;
	}

	/**
	 * True when there is no database; an exception gives false, so errors read as the file having
	 * chapters.
	 */
	public boolean hasNoChapters(String fileName) {
		boolean ret = true;
		if (database == null) {
			return ret;
		}
		Cursor cursor = null;
		try {
			cursor = database.rawQuery("select * from " + chapterTable
					+ " where AbsoluteFileName='" + SqlEscape.escape(fileName) + "';", null);

			// Any row for the path, whatever its chapter, makes the result false.
			if (cursor.getCount() != 0) {
				ret = false;
			}
			cursor.close();
		} catch (Exception e) {
			ret = false;
			if (cursor != null) {
				cursor.close();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return ret;
	}

	public void close() {
		if (database != null && database.isOpen()) {
			try {
				database.close();
			} catch (Exception e) {
				Logger.error(e);
			}
		}
	}

	/**
	 * 根据书籍名字查所有chapter
	 */
	public Cursor queryChaptersByBook(String fileName) {
		return this.queryChapterByName(fileName, null);
	}

	/**
	 * 根据书籍名字和chapter名字查一个chapter
	 * 
	 * @param chapterName
	 *            为null时，查该书下所有的chapter
	 */
	public Cursor queryChapterByName(String fileName, String chapterName) {
		// Returns an open cursor the caller must close, or null without a database or on error.
		Cursor cursor = null;
		if (database != null) {
			try {
				String sql = "select * from " + chapterTable
						+ " where AbsoluteFileName='"
						+ SqlEscape.escape(fileName) + "'";
				if (chapterName != null) {
					// No space is needed before "and" because the closing quote of the path
					// literal ends that token.
					sql = sql + "and ChapterName='"
							+ SqlEscape.escape(chapterName) + "'";
				}

				cursor = database.rawQuery(sql, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return cursor;
	}
	
	public long getMarkExcursion(String fileName){
		long result = -1;
		// Reads only the first row for the file; with several chapters the chosen row is whichever
		// SQLite returns first. No match returns -1.
		Cursor cursor = database.rawQuery("select * from " + chapterTable
				+ " where AbsoluteFileName='" + SqlEscape.escape(fileName) + "';", null);
		if (cursor != null) {
			if (cursor.moveToFirst())
				result = cursor.getLong(2);
			cursor.close();
		}
		return result;
	}
	
	/**
	 * Reads SectOffset, column 3, of the first row for the file; no row gives 0, where
	 * getMarkExcursion gives -1.
	 */
	public int getSectOffset(String fileName){
		int result = 0;
		Cursor cursor = database.rawQuery("select * from " + chapterTable
				+ " where AbsoluteFileName='" + SqlEscape.escape(fileName) + "';", null);
		if (cursor != null) {
			if (cursor.moveToFirst())
				result = cursor.getInt(3);
			cursor.close();
		}
		return result;
	}

	/**
	 * bookid and bookname are bound, while the path and chapter name are escaped inline; an index
	 * of -1 marks a row that a later split state of 2 deletes.
	 */
	public boolean insertBookInfo(String fileName, String chapterName, String bookid,
			String bookname, int index) {
		boolean ret = false;
		if (database == null) {
			return ret;
		}
		try {
			database.execSQL("insert into " + bookInfoTable
					+ "(AbsoluteFileName,ChapterName,bookid,bookname,chapterindex)"
					+ "values('" + SqlEscape.escape(fileName) + "','" + SqlEscape.escape(chapterName)
					+ "',?,?," + index + ");", new Object[]{bookid, bookname});
			ret = true;
		}
		catch (Exception e) {
		}
		return ret;
	}

	/**
	 * Built like queryChapterByName, so a null chapter name matches every row of the file; the
	 * caller closes the cursor.
	 */
	public Cursor queryBookInfo(String fileName, String chapterName) {
		Cursor cursor = null;
		if (database != null) {
			try {
				String sql = "select * from " + bookInfoTable
						+ " where AbsoluteFileName='"
						+ SqlEscape.escape(fileName) + "'";
				if (chapterName != null) {
					sql = sql + "and ChapterName='"
							+ SqlEscape.escape(chapterName) + "'";
				}
				cursor = database.rawQuery(sql, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return cursor;
	}

	/**
	 * A null chapter name removes all book-info rows for the file.
	 */
	public boolean deleteBookInfo(String fileName, String chapterName) {
		boolean ret = false;
		if (database == null) {
			return ret;
		}
		try {
			if (chapterName != null) {
				database.execSQL("delete  from " + bookInfoTable
						+ " where AbsoluteFileName='" + SqlEscape.escape(fileName) + "'"
						+ " and ChapterName='" + SqlEscape.escape(chapterName) + "';");
			} else {
				database.execSQL("delete  from " + bookInfoTable
						+ " where AbsoluteFileName='" + SqlEscape.escape(fileName) + "';");
			}
			ret = true;
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * Moves chapter and split-state rows to the new path in one transaction; an exception is
	 * logged and endTransaction rolls both updates back. Book-info and hint rows keep the old
	 * path.
	 */
	public void renameFile(String oldName, String newName) {
		if (database == null || !database.isOpen()) {
			return;
		}
		try {
			beginTransaction();
			String sql1 = "update "+ chapterTable +" set AbsoluteFileName=? where AbsoluteFileName =?" ;
			database.execSQL(sql1, new Object[]{newName, oldName});
			String sql2 = "update "+ splitStateTable +" set AbsoluteFileName=? where AbsoluteFileName =?";
			database.execSQL(sql2, new Object[]{newName, oldName});
			setTransactionSuccessful();
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			endTransaction();
		}
	}

    /**
     * Makes the same moves as renameFile through ContentValues updates, but reports failure: false
     * when either update throws, after which the transaction rolls back.
     */
    public boolean changeFileName(String oldName, String newName) {
        boolean succes = true;
        ContentValues contentValues = new ContentValues();
        contentValues.put("AbsoluteFileName", newName);
        try {
            beginTransaction();
            database.update(chapterTable, contentValues, "AbsoluteFileName=?", new String[]{oldName});
            database.update(splitStateTable, contentValues, "AbsoluteFileName=?", new String[]{oldName});
            setTransactionSuccessful();
        } catch (Exception e) {
            succes = false;
            Logger.error(e);
        } finally {
            endTransaction();
        }
        return succes;
    }

	/**
	 * Clears only the chapter rows; split states and book info for the file remain.
	 */
	public boolean clear(String fileName) {
		return deleteChapters(fileName);
	}

	/** 章节的分割状态，-1为没有记录 */
	public int getChapterType(String fileName, String chapterName) {
		return getSplitState(fileName, chapterName);
	}

	public Cursor queryChapters(String fileName, String chapterName) {
		return queryChapterByName(fileName, chapterName);
	}

	/**
	 * Upsert keyed by path and chapter. Example: with no row, getSplitState gives -1 and a row is
	 * inserted with SplitNum null; with an existing row, the current SplitNum is read and passed
	 * back, so a state-1 update rewrites the same count.
	 */
	public boolean setSplitState(String fileName, String chapterName, int state) {
		if (getSplitState(fileName, chapterName) == -1)
			return insertSplitState(fileName, chapterName, state);
		return updateSplitState(fileName, chapterName, state, getSplitNum(fileName, chapterName));
	}

	/**
	 * Returns 1 when any row for the book id has the flag set, else -1.
	 */
	public int getState(String fileName, String bookId) {
		return getHint(fileName, bookId);
	}

	/** 在线书的记录，第5列为章节序号 */
	public Cursor queryDownloadRecord(String fileName, String chapterName) {
		return queryBookInfo(fileName, chapterName);
	}

	/**
	 * Upsert by way of getHint. Example: setState(f, b, 1) with no row inserts, and calling it
	 * again finds 1 and updates. Since a stored 0 reads as -1, setting 0 twice inserts a second
	 * row instead of updating.
	 */
	public boolean setState(String fileName, String bookId, int state) {
		if (getHint(fileName, bookId) == -1)
			return insertHint(fileName, bookId, state);
		return updateHint(fileName, bookId, state);
	}
}
