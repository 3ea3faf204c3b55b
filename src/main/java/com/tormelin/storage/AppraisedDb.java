/*
 * Keeps one appraisal record per file path in a private SQLite database and looks records up by
 * path plus file size. The constructor opens the database into a static handle and creates the
 * table. save, find, clear and close all go through that handle and skip their work when it is
 * null. save replaces any earlier row for the same path and, once both of its statements succeed,
 * sets a boolean setting through AppUtil.
 */
package com.tormelin.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tormelin.ApplicationInit;
import com.tormelin.bookread.text.AppraisalInfo;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.data.SqlEscape;
import com.tormelin.util.AppUtil;

public class AppraisedDb {
	private final static String DB_NAME = "AppraisedDB";
	private final static String TABLE_NAME = "AppraisedInfo";
	/**
	 * Static, so every instance shares the handle opened by the latest constructor; it stays null
	 * if opening never succeeded.
	 */
	private static SQLiteDatabase database = null;

	public AppraisedDb() {
		try {
			database = ApplicationInit.appContext.openOrCreateDatabase(DB_NAME,
					Context.MODE_PRIVATE, null);
			// IF NOT EXISTS keeps existing rows across constructions; find reads columns by
			// position, so this column order must stay in step with it.
			database
					.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME
							+ " (AbsoluteFileName VARCHAR, "
							+ "Size long, " + "BookId VARCHAR, "
							+ "BookName VARCHAR, " + "ResType int, "
							+ "AppraiseTime long);");
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	public boolean save(AppraisalInfo info) {
		boolean save = false;
		if (database != null) {
			try {
				// Deleting first leaves at most one row per path written by save; the escaped,
				// trimmed path must match the form find builds.
				database.execSQL("Delete From " + TABLE_NAME
						+ " Where AbsoluteFileName = '"
						+ SqlEscape.escape(info.absoluteFileName).trim() + "';");
				database.execSQL("insert into "
						+ TABLE_NAME
						+ "(AbsoluteFileName, Size, BookId, BookName, ResType, AppraiseTime) "
						+ " values('" + SqlEscape.escape(info.absoluteFileName).trim()
						+ "', " + info.size + ", '"
						+ SqlEscape.escape(info.bookId).trim() + "', '" + SqlEscape.escape(info.bookName).trim() + "', "
						+ info.resType + ", " + info.appraiseTime + ");");
			} catch (Exception e) {
				Logger.error(e);
				// Returns false; if the delete ran but the insert threw, the earlier row stays
				// deleted.
				return save;
			}
			AppUtil.setBooleanSetting(true, ApplicationInit.appContext);
			save = true;
		}
		return save;
	}

	public AppraisalInfo find(String absoluteFileName, long size) {
		AppraisalInfo result = null;
		Cursor cursor = null;
		try {
			if (database != null) {
				StringBuffer sqlStr = new StringBuffer();
				sqlStr.append(" Select * From ").append(TABLE_NAME)
						.append(" Where AbsoluteFileName = ")
						.append("'").append(SqlEscape.escape(absoluteFileName).trim()).append("' ").append("")
						.append("And Size = ").append(size);
				
				cursor = database.rawQuery(sqlStr.toString(), null);
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					result = new AppraisalInfo(cursor.getString(0),
							cursor.getLong(1), cursor.getString(2), cursor
									.getString(3), cursor.getInt(4),
							cursor.getLong(5));
				} else {
					result = null;
				}
			}
		} catch (Exception e) {
		}finally{
			// Runs on every path, including swallowed exceptions, which leave result null.
			closeCursor(cursor);
		}
		return result;
	}
	
	public void clear() {
		if (database == null) {
			return;
		}
		try {
			database
					.execSQL("Delete From " + TABLE_NAME + ";");
		} catch (Exception e) {
			Logger.error(e);
		}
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
	
	public void closeCursor(Cursor cursor){
		if (cursor != null && !cursor.isClosed()) {
			try {
				cursor.close();
			} catch (Exception e) {
				Logger.warn(e);
			}
		}
	}

}
