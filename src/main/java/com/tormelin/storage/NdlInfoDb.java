/*
 * Stores per-book chapter-push and bookshelf-reminder records in the NdlInfo table, and site-bound
 * web-book records in WebBookNdlInfo, in one SQLite database opened through the application
 * context. The constructor opens that database into a static field shared by all instances, then
 * walks the schema up one version at a time. Every other method checks that field first and
 * returns false, null, 0 or nothing when it is null. Save methods build ContentValues from a
 * ChapterPushInfo, count rows with the same BookId, then update or insert. Update methods change
 * one column and fall back to the matching save method when no row matched. Cursor-returning
 * queries leave closing to the caller, while counting and reading methods close their own cursor
 * through closeCursor.
 */
package com.tormelin.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.tormelin.ApplicationInit;
import com.tormelin.bookread.webcache.ChapterPushInfo;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.common.db.SqlEscape;
import com.tormelin.util.AppUtil;
import com.tormelin.webbook.pojo.WebBookChapterInfo;

import java.util.ArrayList;

public class NdlInfoDb {
	/**
	 * 章节推送表
	 */
	private static final String ndlTableName = "";
	private static final String ndlTableAlias = "";
	/**
	 * 搜索网站表
	 */
	private static final String webTableName="WebBookNdlInfo";
	
	/**
	 * Static, so each new instance reopens the database and overwrites this reference for every
	 * instance, and closeDatabase on any instance closes it for all.
	 */
	private static SQLiteDatabase database = null;

	public NdlInfoDb() {
		try {
			database = ApplicationInit.appContext.openOrCreateDatabase(ndlTableName, Context.MODE_PRIVATE, null);
			// IF NOT EXISTS lets the constructor run on every instantiation without failing on an
			// existing table.
			database.execSQL(
				"CREATE TABLE IF NOT EXISTS NdlInfo" +
				" (" +
				"AbsoluteFileName VARCHAR, " +
				"BookId VARCHAR, " +
				"BookName VARCHAR, " +
				"ResType int, " +
				"LatestUpdateTime long, " +
				"ReadUrl VARCHAR, " +
				"NewUpdate int DEFAULT 0" +
				");");
			//新增章节数量
			if (database.getVersion() == 0) {
				// Each block runs only when the stored user version equals its number and then
				// bumps it, and the blocks are in ascending order. A fresh database at version 0
				// therefore passes 0→1→2→3 in a single constructor call, while one already at 3
				// skips all three.
				database.execSQL("alter table NdlInfo add chapternum int");
				database.execSQL("alter table NdlInfo add NewChapterCount int");
				database.setVersion(1);
			}
			
			if (database.getVersion() == 1) {
				database.execSQL("alter table NdlInfo add LatestChapter VARCHAR");
				database.execSQL("alter table NdlInfo add NotifyChapterPush int DEFAULT 0");
				database.execSQL("alter table NdlInfo add NotifyBookShelf int DEFAULT 1");
				database.execSQL("alter table NdlInfo add IsFull int ");
				// Columns added by ALTER land after the original seven, which fixes the positional
				// order that cursorToBookInfo relies on for indices 7 to 12.
				database.execSQL("alter table NdlInfo add LatestPushShowChapterIndex int DEFAULT 0 ");
				database.setVersion(2);
			}
			
			if (database.getVersion() == 2) {
				database.execSQL(
					"CREATE TABLE IF NOT EXISTS " + webTableName +
					" (" +
					"AbsoluteFileName VARCHAR, " +
					"BookId VARCHAR, " +
					"SiteId VARCHAR, " +
					"BookName VARCHAR, " +
					"chapternum int, " +
					"NewChapterCount int, " +
					"NotifyChapterPush int DEFAULT 0, " +
					"NotifyBookShelf int DEFAULT 1, " +
					"LatestUpdateTime long, " +
					"NewUpdate int DEFAULT 0" +
					");");
				// This index has no IF NOT EXISTS, but it runs only inside the version-2 block,
				// which is left at version 3. It keeps at most one web-book row per (BookId,
				// SiteId) pair.
				database.execSQL("CREATE UNIQUE INDEX WebBookNdlInfo_INDEX1 ON WebBookNdlInfo(BookId, SiteId)");
				database.setVersion(3);
			}
		} catch (Exception e) {
			// A failure here is only logged. If it comes after the open, the static field is
			// already set, so later calls still run against a schema stopped at whatever version
			// was reached.
			Logger.error(e);
		}
	}
	
	/**
	 * 保存订阅书信息到本地
	 */
	public boolean saveBookInfo(ChapterPushInfo baseInfo) {
		// Returns false only when the database is null. Otherwise it returns true even if the
		// insert or update below throws, because those exceptions are caught and printed.
		boolean result = false;
		if(database != null){
			Cursor cursor = null;
			ContentValues cValues;
			int count = 0;
			try {
				cValues = toContentValues(baseInfo);
				// toContentValues never returns null. Its values are empty only for a null
				// baseInfo, in which case the count query is skipped, count stays 0, and the
				// insert branch runs.
				if(cValues != null && cValues.size() > 0){
					cursor =database.rawQuery("select count(BookId) from NdlInfo" + 
							" Where BookID = ?;", new String[]{SqlEscape.escape(baseInfo.bookId).trim()});
					if(cursor != null && cursor.getCount() > 0){
						cursor.moveToFirst();
						count = cursor.getInt(0);
					}
				}
			} catch (Exception e) {
				Logger.error(e);
				// count is assigned as the last step of the try, so on an exception thrown before
				// it this returns false.
				return count != 0;
			} finally {
				closeCursor(cursor);
			}
			
			// A positive count updates every row with that BookId. Zero inserts a new row, so the
			// same book is saved only once through this path.
			if(count > 0){
				String where = "BookId=?";
				String[] whereArgs = new String[] { baseInfo.bookId };
				try{
					database.update(ndlTableName, cValues,where,whereArgs);
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}else{
				try{
					database.insert(ndlTableName, null, cValues);
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
			// Flags an app-wide boolean setting through AppUtil after every write attempt, whether
			// or not the write succeeded.
			AppUtil.setBooleanSetting(true,ApplicationInit.appContext);
			result = true;
		}
		return result;
	}
	
	/**
	 * 获得contentValues
	 */
	private ContentValues toContentValues(ChapterPushInfo baseInfo) {
		// NotifyChapterPush, NotifyBookShelf and IsFull are not put here. An update keeps their
		// stored values, while an insert gets the column defaults 0 and 1, and null for IsFull.
		ContentValues cValues = new ContentValues();
		if (baseInfo != null) {
			cValues.put("AbsoluteFileName", baseInfo.absoluteFileName);
			cValues.put("BookId", baseInfo.bookId);
			cValues.put("BookName", baseInfo.bookName);
			cValues.put("ResType", baseInfo.resType);
			cValues.put("LatestUpdateTime", baseInfo.latestUpdateTime);
			cValues.put("ReadUrl", baseInfo.readUrl);
			// Stored as 1 or 0; cursorToBookInfo turns it back into a boolean by testing for 1.
			cValues.put("NewUpdate", baseInfo.newUpdate?1:0);
			cValues.put("chapternum", baseInfo.chapterNum);
			cValues.put("NewChapterCount", baseInfo.newChapterCount);
			cValues.put("LatestChapter", baseInfo.latestChapter);
			// Every save resets this index to 0, so the dialog filter in queryChapterPushUpdates
			// treats the book as not yet shown.
			cValues.put("LatestPushShowChapterIndex", 0);
		}
		return cValues;
	}

	
	/**
	 * 保存书籍信息及章节推送开关
	 */
	public boolean saveChapterPush(ChapterPushInfo baseInfo ,boolean notifyChapterPush) {
		boolean result = false;
		if(database != null){
			Cursor cursor = null;
			ContentValues cValues;
			int count = 0;
			try {
				cValues = toContentValues(baseInfo);
				// Adding the switch makes cValues non-empty even for a null baseInfo. That case
				// then reaches baseInfo.bookId in the count query, which throws, is caught, and
				// returns false.
				cValues.put("NotifyChapterPush", notifyChapterPush ? 1 : 0);
				if(cValues != null && cValues.size() > 0){
					cursor =database.rawQuery("select count(BookId) from NdlInfo" + 
							" Where BookID = ?;", new String[]{SqlEscape.escape(baseInfo.bookId).trim()});
					if(cursor != null && cursor.getCount() > 0){
						cursor.moveToFirst();
						count = cursor.getInt(0);
					}
				}
			} catch (Exception e) {
				Logger.error(e);
				return count != 0;
			} finally {
				closeCursor(cursor);
			}
			
			if(count > 0){
				String where = "BookId=?";
				String[] whereArgs = new String[] { baseInfo.bookId };
				try{
					database.update(ndlTableName, cValues,where,whereArgs);
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}else{
				try{
					database.insert(ndlTableName, null, cValues);
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
			AppUtil.setBooleanSetting(true,ApplicationInit.appContext);
			result = true;
		}
		return result;
		
	}
	
	/**
	 * 保存书籍信息及书架提醒开关
	 */
	public boolean saveNotifyBookShelf(ChapterPushInfo baseInfo, boolean notifyBookShelf) {
		boolean result = false;
		if(database != null){
			Cursor cursor = null;
			ContentValues cValues;
			int count = 0;
			try {
				cValues = toContentValues(baseInfo);
				// Same flow as saveChapterPush, but the extra column written on both insert and
				// update is NotifyBookShelf.
				cValues.put("NotifyBookShelf", notifyBookShelf ? 1 : 0);
				if(cValues != null && cValues.size() > 0){
					cursor =database.rawQuery("select count(BookId) from NdlInfo" + 
							" Where BookID = ?;", new String[]{SqlEscape.escape(baseInfo.bookId).trim()});
					if(cursor != null && cursor.getCount() > 0){
						cursor.moveToFirst();
						count = cursor.getInt(0);
					}
				}
			} catch (Exception e) {
				Logger.error(e);
				return count != 0;
			} finally {
				closeCursor(cursor);
			}
			
			if(count > 0){
				String where = "BookId=?";
				String[] whereArgs = new String[] { baseInfo.bookId };
				try{
					database.update(ndlTableName, cValues,where,whereArgs);
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}else{
				try{
					database.insert(ndlTableName, null, cValues);
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
			AppUtil.setBooleanSetting(true,ApplicationInit.appContext);
			result = true;
		}
		return result;
	}
	
	
	/**
	 * 书籍是否更新到最后一章
	 */
	public boolean saveIsFull(ChapterPushInfo baseInfo, boolean isFull) {
		boolean result = false;
		if(database != null){
			Cursor cursor = null;
			ContentValues cValues;
			int count = 0;
			try {
				cValues = toContentValues(baseInfo);
				// IsFull has no column default, so this is the only save path that gives a newly
				// inserted row a non-null IsFull.
				cValues.put("IsFull", isFull ? 1 : 0);
				if(cValues != null && cValues.size() > 0){
					cursor =database.rawQuery("select count(BookId) from NdlInfo" + 
							" Where BookID = ?;", new String[]{SqlEscape.escape(baseInfo.bookId).trim()});
					if(cursor != null && cursor.getCount() > 0){
						cursor.moveToFirst();
						count = cursor.getInt(0);
					}
				}
			} catch (Exception e) {
				Logger.error(e);
				return count != 0;
			} finally {
				closeCursor(cursor);
			}
			
			if(count > 0){
				String where = "BookId=?";
				String[] whereArgs = new String[] { baseInfo.bookId };
				try{
					database.update(ndlTableName, cValues,where,whereArgs);
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}else{
				try{
					database.insert(ndlTableName, null, cValues);
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
			AppUtil.setBooleanSetting(true,ApplicationInit.appContext);
			result = true;
		}
		return result;
	}
	
	
	/**
	 * 根据书id 拼语句获得 书籍信息
	 */
	public Cursor queryBooksByIds(String bookIds){
		Cursor cursor = null;
		if(database != null){
			try {
				StringBuffer sbSql = new StringBuffer();
				sbSql.append(" Select * From ").append(ndlTableName);
				// Only rows with ResType 5 are returned by this and the other book queries.
				sbSql.append(" Where ResType = ").append('5');
				// Ids are bound as parameters, one ? each. For input "'a','b''c', d" this yields
				// ids a, b'c and d, and SQL ending in "in (?,?,?)". A null or blank input gives
				// "in ()".
				String[] ids = splitBookIds(bookIds);
				sbSql.append(" And BookId in (");
				for (int i = 0; i < ids.length; i++) {
					if (i > 0) {
						sbSql.append(',');
					}
					sbSql.append('?');
				}
				sbSql.append(")");
				
				// Any exception is swallowed and null is returned. A non-null cursor must be
				// closed by the caller.
				cursor = database.rawQuery(sbSql.toString(), ids);
			} catch (Exception e) {
			}
		}
		return cursor;
	}
	
	/**
	 * Splits on commas, trims each part, and removes one pair of surrounding single quotes,
	 * turning doubled quotes inside back into one. Example: " 'x''y' , ,'' ,7" gives x'y, an empty
	 * string from the quoted '' part, and 7; the unquoted blank part is dropped.
	 */
	private static String[] splitBookIds(String bookIds) {
		ArrayList<String> ids = new ArrayList<String>();
		if (bookIds != null) {
			for (String part : bookIds.split(",")) {
				String id = part.trim();
				boolean quoted = id.length() >= 2 && id.charAt(0) == '\'' && id.charAt(id.length() - 1) == '\'';
				if (quoted) {
					id = id.substring(1, id.length() - 1).replace("''", "'");
				}
				if (quoted || id.length() > 0) {
					ids.add(id);
				}
			}
		}
		return ids.toArray(new String[ids.size()]);
	}
	
	/**
	 * 查询所有需求更新的书籍信息
	 */
	public Cursor queryNotifyBookShelf(){
		Cursor cursor = null;
		if(database != null){
			try {
				StringBuffer sbSql = new StringBuffer();
				sbSql.append(" Select * From ").append(ndlTableName);
				sbSql.append(" Where ResType = ").append('5');
				// Selects books that have pending new chapters and the bookshelf switch on.
				sbSql.append(" And NewChapterCount > 0 ");
				sbSql.append(" And NotifyBookShelf = 1");
				
				cursor = database.rawQuery(sbSql.toString(), null);
			} catch (Exception e) {
			}
		}
		return cursor;
	}
	
	/**
	 * 查询需要弹提示框的数据
	 */
	public Cursor queryChapterPushUpdates(boolean dialog){
		Cursor cursor = null;
		if(database != null){
			try {
				StringBuffer sbSql = new StringBuffer();
				sbSql.append(" Select * From ").append(ndlTableName);
				sbSql.append(" Where ResType = ").append('5');
				sbSql.append(" And NewChapterCount > 0 ");
				sbSql.append(" And NotifyChapterPush = 1");
				// With dialog true, a book is kept only while its shown index is below chapternum
				// minus 1. For chapternum 20, index 18 is kept (18 < 19) and index 19 is dropped.
				if (dialog) {
					sbSql.append(" And LatestPushShowChapterIndex < chapternum - 1");
				}
				cursor = database.rawQuery(sbSql.toString(), null);
			} catch (Exception e) {
			}
		}
		return cursor;
	}
	
	
	/**
	 * 根据bookid 得到这本书籍信息
	 */
	public Cursor queryBookBySite(String bookId){
		Cursor cursor = null;
		if(database != null){
			try {
				StringBuffer sbSql = new StringBuffer();
				sbSql.append(" Select * From ").append(ndlTableName);
				sbSql.append(" Where ResType = ").append('5');
				// Despite the method name, the filter is only BookId plus ResType 5, and no site
				// column is involved.
				sbSql.append(" And BookId = ?");
				
				cursor = database.rawQuery(sbSql.toString(), new String[] { bookId });
			} catch (Exception e) {
			}
		}
		return cursor;
	}
	
	
	/**
	 * 查询开启了章节推送的书籍信息
	 */
	public Cursor queryChapterPushEnabled(){
		Cursor cursor = null;
		if(database != null){
			try {
				StringBuffer sbSql = new StringBuffer();
				sbSql.append(" Select * From ").append(ndlTableName);
				sbSql.append(" Where ResType = ").append('5');
				sbSql.append(" And NotifyChapterPush = 1");
				
				cursor = database.rawQuery(sbSql.toString(), null);
			} catch (Exception e) {
			}
		}
		return cursor;
	}
	
	/**
	 * 统计推送的本数
	 */
	public int countChapterPush() {
		int num = 0;
		if(database != null){
			Cursor cursor = null;
			try {
				StringBuffer sbSql = new StringBuffer();
				sbSql.append(" Select count(BookId) From ").append(ndlTableName);
				sbSql.append(" Where ResType = ?");
				sbSql.append(" And NotifyChapterPush = ?");
				
				// Both values are bound as strings. The columns are declared int, so SQLite
				// compares them as numbers. The method returns 0 when the database is null or the
				// query fails.
				cursor = database.rawQuery(sbSql.toString(),new String[] {Integer.toString(5), Integer.toString(1)});
				if(cursor != null && cursor.getCount() > 0){
					cursor.moveToFirst();
					num = cursor.getInt(0);
				}
			} catch (Exception e) {
			}finally{
				closeCursor(cursor);
			}
		}
		return num;
	}
	
	
	/**
	 * 查看订阅书推送
	 */
	public boolean clearNewUpdate(String bookId) {
		boolean result = false;
		if(database != null){
			try {
				StringBuffer sbSql = new StringBuffer();
				sbSql.append(" Update ").append(ndlTableName);
				// Clears both the update flag and the pending chapter count. The method returns
				// true once execSQL does not throw, even when no row matched.
				sbSql.append(" Set NewUpdate = 0, NewChapterCount = 0 ");
				sbSql.append(" Where ResType = ").append('5');
				sbSql.append(" And BookId = ?");
				
				database.execSQL(sbSql.toString(), new Object[] { bookId });
				result = true;
			} catch (Exception e) {
			}
		}
		return result;
	}
	
	
	 /**
     * 更新章节弹框是否显示出来
     */
    public boolean updatePushShowChapterIndex(String bookId, int index){
    	 // result starts true, and the early exits return its negation. True is returned only when
    	 // at least one row was updated; a null database, an empty id, no matching row or an
    	 // exception all give false. No row is inserted.
    	 boolean result = true;
    	if(database == null || StringUtils.isEmpty(bookId)) {
      	 return !result;
       };

       try {
       	ContentValues updateValues = new ContentValues();
       	updateValues.put("LatestPushShowChapterIndex", index);
       	String where = "BookId=?";
       	String[] whereArgs = new String[] { bookId };
   		int num = database.update(ndlTableName, updateValues, where, whereArgs);
   			if (num > 0) {
   			return result;	
   			}
   		
       } catch (Exception e) {
       	Logger.error(e);
       	return !result;
       }
    	return !result;
    }
	
	
	
	
	
	
	/**
	 * 保存书架开关的
	 */
	public boolean updateNotifyBookShelf(ChapterPushInfo baseInfo, boolean notifyBookShelf) {
        boolean result = true;
        if(database == null || baseInfo == null) {
        	return !result;
        };
        
        try {
        	ContentValues updateValues = new ContentValues();
        	updateValues.put("NotifyBookShelf", notifyBookShelf ? 1 : 0);
        	String where = "BookId=?";
        	String[] whereArgs = new String[] { baseInfo.bookId };
    		int num = database.update(ndlTableName, updateValues, where, whereArgs);
    			// When no row matched, the full record is saved instead. Its return value is
    			// ignored, so this method still returns true unless the update itself threw.
    			if (num > 0) {
    			
    			}else {
    				saveNotifyBookShelf(baseInfo,notifyBookShelf);
   				}
    		// In the fallback path saveNotifyBookShelf has already set this setting, so it is set
    		// twice there.
    		AppUtil.setBooleanSetting(true,ApplicationInit.appContext);
		} catch (Exception e) {
			Logger.error(e);
			return !result;
		}
        return result;
    }
	
	public boolean updateNotifyChapterPushDefault(ChapterPushInfo baseInfo, boolean notifyChapterPush) {
		// Passes isDialog true, so the app-wide setting is always flagged.
		return updateNotifyChapterPush(baseInfo, notifyChapterPush, true);
	}
	
	/**
	 * 保存章节推送开关的
	 */
	public boolean updateNotifyChapterPush(ChapterPushInfo baseInfo, boolean notifyChapterPush, boolean isDialog) {
        boolean result = true;
        if(database == null || baseInfo == null) {
        	return !result;
        };
        
        try {
        	ContentValues updateValues = new ContentValues();
        	updateValues.put("NotifyChapterPush", notifyChapterPush ? 1 : 0);
        	String where = "BookId=?";
        	String[] whereArgs = new String[] { baseInfo.bookId };
    		int num = database.update(ndlTableName, updateValues, where, whereArgs);
    			if (num > 0) {
    			
    			}else {
    				saveChapterPush(baseInfo,notifyChapterPush);
   				}
    		// isDialog only guards this call. The saveChapterPush fallback above flags the setting
    		// regardless of isDialog.
    		if (isDialog) {
    			AppUtil.setBooleanSetting(true,ApplicationInit.appContext);
    		}
		} catch (Exception e) {
			Logger.error(e);
			return !result;
		}
        return result;
    }
	
	/**
	 * 保存isFull
	 */
	public boolean updateIsFull(ChapterPushInfo baseInfo,boolean isFull) {
		boolean result = true;
		if(database == null || baseInfo == null) {
			return !result;
		};
		
		try {
			ContentValues updateValues = new ContentValues();
			updateValues.put("IsFull", isFull ? 1 : 0);
			String where = "BookId=?";
			String[] whereArgs = new String[] { baseInfo.bookId };
			// Unlike the other update methods, the setting is never flagged on the update path;
			// only the saveIsFull fallback flags it.
			int num = database.update(ndlTableName, updateValues, where, whereArgs);
			if (num > 0) {
				
			}else {
				saveIsFull(baseInfo, isFull);
			}
		} catch (Exception e) {
			Logger.error(e);
			return !result;
		}
		return result;
	}
	
	
	
	/**
	 * 由bookId查询本地保存的书籍推送信息
	 */
	public ChapterPushInfo queryBookInfo(String bookId) {
		ChapterPushInfo result = null;
		if(database == null || TextUtils.isEmpty(bookId)) return null;
		Cursor cursor = null;
		try {
			// This column order is the index order that cursorToBookInfo reads, so changing one
			// list requires changing the other.
			String[] colums = new String[] { "AbsoluteFileName", "BookId", "BookName", "ResType",
					 			  "LatestUpdateTime", "ReadUrl", "NewUpdate",
								  "chapternum", "NewChapterCount",
					 			  "LatestChapter", "NotifyChapterPush", "NotifyBookShelf", "IsFull"
			};
			cursor = database.query(ndlTableName, colums, "BookId=?", new String[] { bookId }, null,null, null);
			if (cursor != null && cursor.getCount() > 0) {
				// If several rows share the BookId, only the first returned is read.
				cursor.moveToFirst();
				result = cursorToBookInfo(cursor);
			}
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			closeCursor(cursor);
		}
		return result;
	}
	
	/**
	 * Closes the shared static database. Later calls on any instance meet a closed database until
	 * a new instance reopens it.
	 */
	public void closeDatabase() {
		if (database != null && database.isOpen()) {
			try {
				database.close();
			} catch (Exception e) {
				Logger.error(e);
			}
		}
	}
	
	public void closeCursor(Cursor cursor){
		if(cursor != null && !cursor.isClosed()){
			try{
				cursor.close();
			}catch(Exception ex){
				Logger.log(ex);
			}
		}
	}
	
	/**
	 * 由cursor构造ChapterPushInfo对象
	 */
	public static ChapterPushInfo cursorToBookInfo(Cursor cursor) {
		// Reads the cursor's current row without moving it, purely by column position, so the
		// cursor must follow queryBookInfo's column order. A stored null in an int column reads as
		// 0, which becomes false.
		ChapterPushInfo result = null;
		if (cursor != null && !cursor.isClosed() && cursor.getCount() > 0 && !cursor.isAfterLast()) {
			result = new ChapterPushInfo();
			result.absoluteFileName = cursor.getString(0);
			result.bookId = cursor.getString(1);
			result.bookName = cursor.getString(2);
			result.resType = cursor.getInt(3);
			result.latestUpdateTime = cursor.getLong(4);
			result.readUrl = cursor.getString(5);
			result.newUpdate = cursor.getInt(6) == 1;
			result.chapterNum = cursor.getInt(7);
			result.newChapterCount = cursor.getInt(8);
			result.latestChapter = cursor.getString(9);
			result.notifyChapterPush = cursor.getInt(10) == 1;
			result.notifyBookShelf = cursor.getInt(11) == 1;
			result.isFull = cursor.getInt(12) == 1 ? true : false;
		}
		return result;
	}



	/**
	 * 查询搜索网站中有新章节的书
	 */
	public Cursor queryWebBookNewChapter(){
		Cursor cursor = null;
		if (database != null) {
			try {
				StringBuffer sb = new StringBuffer();
				sb.append(" Select * From ").append(webTableName);
				// Returns rows with pending chapters from every site. The caller must close the
				// cursor, and null is returned on error.
				sb.append(" Where NewChapterCount>0");
				cursor = database.rawQuery(sb.toString(), null);
			} catch (Exception e) {
			}
		}
		return cursor;
	}
	

	/**
	 * 保存搜索网站中的书
	 * @param SiteId 网站Id
	 * @param BookId 书籍Id
	 * @return 保存成功返回true，否则false
	 */
	public boolean saveWebBook(String AbsoluteFileName,String SiteId,
								String BookId, String BookName){
		// Needs non-empty file name, site id and book id; BookName may be empty. Unlike the bound
		// where arguments elsewhere, the stored values are passed through SqlEscape and trimmed
		// before they are written.
		boolean result = false;
		if(database != null 
				&& !TextUtils.isEmpty(AbsoluteFileName) 
				&& !TextUtils.isEmpty(SiteId) 
				&& !TextUtils.isEmpty(BookId)){
			Cursor cursor = null;
			ContentValues cValues = null;
			int nCount = 0;
			try {
				cursor =database.rawQuery("select count(*) from " + webTableName + 
									" Where SiteId = ?  and BookId = ?;",
									new String[]{SqlEscape.escape(SiteId).trim(),SqlEscape.escape(BookId).trim()});
				if(cursor != null && cursor.getCount() > 0){
					cursor.moveToFirst();
					// The unique index limits nCount to 0 or 1. cValues is built only after the
					// count is read, and both branches reset chapternum and NewChapterCount to 0.
					nCount = cursor.getInt(0);
					//构建数据
					cValues = new ContentValues();

					cValues.put("AbsoluteFileName", SqlEscape.escape(AbsoluteFileName).trim());
					cValues.put("BookId", SqlEscape.escape(BookId).trim());
					cValues.put("SiteId", SqlEscape.escape(SiteId).trim());
					cValues.put("BookName", SqlEscape.escape(BookName).trim());
					cValues.put("chapternum", 0);
					cValues.put("NewChapterCount", 0);
				}
			} catch (Exception e) {
				Logger.error(e);
				return result;
			} finally {
				closeCursor(cursor);
			}
			//根据数据情况，进行数据库新增或者更新操作
			if (nCount == 0) {
				try{
					database.insert(webTableName, null, cValues);
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}else {
				try{
					database.update(webTableName, cValues, "BookId=? and SiteId=?", new String[]{SqlEscape.escape(BookId).trim(),SqlEscape.escape(SiteId).trim()});
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
			// Reached after either branch even when its insert or update threw, since those
			// exceptions are only printed.
			result = true;
		}
		return result;
	}





	/**
	 * 列举出搜索网站中的书
	 * @return 搜索网站中的所有书
	 */
	public ArrayList<WebBookChapterInfo> listWebBooks(){
		Cursor cursor = null;
		ArrayList<WebBookChapterInfo> list = new ArrayList<WebBookChapterInfo>();
		try {
			// There is no null check on the database here; a null one throws inside the try and
			// yields an empty list. The positions 0 to 5 read below follow the CREATE TABLE column
			// order of WebBookNdlInfo.
			cursor = database.rawQuery("select * from " + webTableName, null);
			if(cursor != null && cursor.getCount() > 0){
				cursor.moveToFirst();
				int nCount = cursor.getCount(); 
				// The loop runs once per row, and moveToNext advances after each read so every row
				// is visited once.
				for(int i = 0; i < nCount; i++){
					WebBookChapterInfo webBookChapterInfo=new WebBookChapterInfo();

					webBookChapterInfo.AbsoluteFileName=cursor.getString(0);
					webBookChapterInfo.BookId=cursor.getString(1);
					webBookChapterInfo.SiteId =cursor.getString(2);
					webBookChapterInfo.BookName=cursor.getString(3);
					webBookChapterInfo.chapternum=cursor.getInt(4);
					webBookChapterInfo.NewChapterCount=cursor.getInt(5);

					list.add(webBookChapterInfo);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			closeCursor(cursor);
		}
		return list;
	}

	
	/**
	 * 按网站Id和书籍Id以chapterIndex执行更新
	 */
	public void updateWebBookIndex(String siteId,String bookId,int chapterIndex) {
		
		// A null database is only logged, and the call returns without running any SQL.
		if (database == null) {
			Log.e("HistoryDB execSqlCmd", "db null");
			return;
		}
		String sql  = "" + chapterIndex + " where siteid='" + SqlEscape.escape(siteId).trim() + "' and bookid='" + SqlEscape.escape(bookId).trim() + "';";
		try {
			database.execSQL(sql);
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	public void updateWebBookChapters(String SiteId,String BookId,int nChapterNum,int nNewChapterCount) {

		if (database == null) {
			Log.e("HistoryDB execSqlCmd", "db null");
			return;
		}
		String sql = "";
		// A positive nChapterNum writes both counts; otherwise only NewChapterCount changes and
		// the stored chapternum is kept. For (site, book, 0, 3), only NewChapterCount becomes 3.
		// Ids are escaped and quoted into the SQL text, and the lowercase column names match
		// because SQLite identifiers are case-insensitive.
		if(nChapterNum > 0)sql = "UPDATE WebBookNdlInfo SET chapternum=" +
				nChapterNum+",NewChapterCount="+nNewChapterCount+ " where siteid='" + SqlEscape.escape(SiteId).trim() + "' and bookid='" + SqlEscape.escape(BookId).trim() + "';";
		else sql = "UPDATE WebBookNdlInfo SET NewChapterCount=" +
				nNewChapterCount+ " where siteid='" + SqlEscape.escape(SiteId).trim() + "' and bookid='" + SqlEscape.escape(BookId).trim() + "';";
		try {
			database.execSQL(sql);
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	public void deleteWebBook(String SiteId,String BookId) {
		try {
			String sql = "Delete from WebBookNdlInfo where bookid = ? and siteid = ?;";
			if (database != null) {
				// The argument order BookId, SiteId matches the order of the placeholders.
				database.execSQL(sql, new Object[] { BookId, SiteId });
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}


	public boolean insertWebBookRecord(String absoluteFileName, String siteId, String bookId, String bookName) {
		// Passes its arguments straight through in saveWebBook's order, file name then site then
		// book.
		return saveWebBook(absoluteFileName, siteId, bookId, bookName);
	}

	public void updateSplitState(String siteId, String bookId, int chapterNum, int newChapterCount) {
		// Passes its arguments straight through, so updateWebBookChapters' rule on a non-positive
		// chapterNum applies here too.
		updateWebBookChapters(siteId, bookId, chapterNum, newChapterCount);
	}
}
