/*
 * Keeps reading history, notes and bookmarks, web-book chapter lists, recent smileys and key-value
 * records in one private SQLite database, held in a static field that the package-private
 * constructor opens and upgrades. Most writers delete the old row and then insert a new one, so
 * each book or file keeps a single history row. Most removals only set deleteFlag to 1 and refresh
 * LastReadTime, and most read queries filter on deleteFlag = 0. Local paths are stored and looked
 * up in the relative form from StorageUtils unless NdbLocator reports them as external. Methods
 * that return a Cursor pass it to the caller, who must close it.
 */
package com.tormelin.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Log;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.changdulib.parser.ndb.NdbLocator;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.changdulib.util.storage.StorageUtils;
import com.tormelin.chat.smiley.SmileyItem;
import com.tormelin.common.sql.SqlEscape;
import com.tormelin.favorite.FavoriteRecord;
import com.tormelin.favorite.items.Bookmark;
import com.tormelin.favorite.items.BookNote;
import com.tormelin.favorite.items.FavoriteItem;
import com.tormelin.realvoice.RealVoiceActivity;
import com.tormelin.realvoice.service.VoiceManagerService;
import com.tormelin.realvoice.ximalaya.XimalayaPlayerActivity;
import com.tormelin.util.AppUtil;
import com.tormelin.webbook.pojo.DbWebChapter;
import com.tormelin.webbook.pojo.WebChapter;
import com.tormelin.zone.ResTypes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every instance shares the one static database handle, so constructing another instance replaces
 * it and close() closes it for all callers; saveHistory also uses the chapter cache from
 * DatabaseManager.
 */
public class HistoryDB extends DatabaseManager {

	private static final String blankText1 = "";

	private static final String blankText2 = "";

	private static final String blankText3 = "";

	/**
	 * Shared by all instances and assigned only in the constructor; most methods check it for null
	 * but not isOpen, so calls after close() usually fail inside their try blocks and return their
	 * failure value.
	 */
	private static SQLiteDatabase database = null;
	private static final String dbName = "myHistroyDB";// 数据库名称
	/**
	 * The same spelling is also written literally in several SQL strings (insert into histroy,
	 * from histroy), so renaming only this constant would split the data across two tables.
	 */
	private final static String historyTable = "histroy"; // 书签表
	private final static String smileyTable = "smiley_history";//表情表
	/**
	 * Executed only by the version 8 to 9 upgrade step; tip is the primary key, which is why
	 * saveSmiley removes an entry with the same code before it inserts.
	 */
	private final static String smileyTableSql = " create table if not exists "+ smileyTable +"(tip TEXT primary key, name TEXT, path TEXT, time LONG)";
	private final static String recordTable = "keyRecord";//键值记录表
	/**
	 * Run on every open, unlike the smiley table; recordKey is the primary key, so saveRecord's
	 * replace into overwrites an existing value.
	 */
	private final static String recordTableSql = " create table if not exists " + recordTable + "(recordKey TEXT primary key, recordValue TEXT)";
	private final static String chapterTable = "chapterRecord"; // 章节表
	private final static String bookNoteTable = "BookNote"; // 笔记表
	
	/**
	 * Prefix matched by queryWebBookNotes through url like 'db_web_book%'.
	 */
	public final static String webBookPrefix = "db_web_book_";

	/**
	 * Creates the base tables if missing, then upgrades by user version, all in one transaction:
	 * if any step throws, the error is logged, setTransactionSuccessful is skipped and
	 * endTransaction rolls the work back, so the next open retries from the old version.
	 */
	HistoryDB() {
		Cursor cur = null;
		// Opened directly rather than through a helper class, so the schema version is read and
		// set by hand below.
		database = ApplicationInit.appContext.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
		database.beginTransaction();
		
		// A new install gets these tables with every column up to deleteFlag, which is why version
		// 0 jumps straight to 5; on an existing table IF NOT EXISTS leaves the old column set
		// untouched.
		database.execSQL("CREATE TABLE IF NOT EXISTS " + historyTable + " (AbsoluteFileName VARCHAR, MarkPlace VARCHAR,MarkExcursion long,SectOffset int, NewUpDate int, ReadTime long, ReadNum int, Percentum int, ChapterName VARCHAR, ChapterIndex int, SiteID VARCHAR, BookID VARCHAR, SiteFlag int, LastReadTime DateTime, url VARCHAR, offset int, type int, deleteFlag int DEFAULT 0);");
		database.execSQL("CREATE TABLE IF NOT EXISTS " + chapterTable + " (AbsoluteFileName VARCHAR, MarkPlace VARCHAR,MarkExcursion long,SectOffset int,  NewUpDate int, ReadTime long, ReadNum int, Percentum int, ChapterName VARCHAR,  ChapterIndex int, SiteID VARCHAR, BookID VARCHAR, SiteFlag int, LastReadTime DateTime, url VARCHAR, offset int, type int);");
		database.execSQL("CREATE TABLE IF NOT EXISTS " + bookNoteTable + " (id\tinteger primary key autoincrement, AbsoluteFileName VARCHAR, MarkPlace VARCHAR,MarkExcursion long,SectOffset int,  NewUpDate int, ReadTime long, ReadNum int, Percentum int, ChapterName VARCHAR,  ChapterIndex int, SiteID VARCHAR, BookID VARCHAR, SiteFlag int, LastReadTime DateTime,  url VARCHAR, offset int, noteBeginLocation long, noteEndLocation long, color int,  noteContent VARCHAR, type int, deleteFlag int DEFAULT 0);");
		database.execSQL(recordTableSql);
		try {
			// Versions 0 to 4 form an else-if chain, so exactly one branch runs and each one ends
			// at 5; the later steps are separate ifs that run in sequence. Example: a version 3
			// database runs the version 3 branch to reach 5, then steps 5, 6 and so on up to 13,
			// and finishes at 14.
			if (database.getVersion() == 0) {
				database.setVersion(5);
			} else if (database.getVersion() == 1) {
				database.execSQL("alter table " + historyTable + " add ReadTime long");
				database.execSQL("alter table " + historyTable + " add ReadNum int");
				database.execSQL("alter table " + historyTable + " add Percentum int");
				database.execSQL("alter table " + historyTable + " add ChapterName VARCHAR");
				database.execSQL("alter table " + historyTable + " add ChapterIndex int");
				database.execSQL("alter table " + historyTable + " add SiteID VARCHAR");
				database.execSQL("alter table " + historyTable + " add BookID VARCHAR");
				database.execSQL("alter table " + historyTable + " add SiteFlag int");
				database.execSQL("alter table " + historyTable + " add LastReadTime DateTime");
				database.execSQL("alter table " + historyTable + " add url VARCHAR");
				database.execSQL("alter table " + historyTable + " add offset int");
				database.execSQL("alter table " + historyTable + " add type int");
				database.execSQL("alter table " + chapterTable + " add LastReadTime DateTime");
				database.execSQL("alter table " + chapterTable + " add url VARCHAR");
				database.execSQL("alter table " + chapterTable + " add offset int");
				database.execSQL("alter table " + chapterTable + " add type int");
				database.execSQL("alter table " + historyTable + " add deleteFlag int DEFAULT 0");
				database.execSQL("alter table " + bookNoteTable + " add deleteFlag int DEFAULT 0");
				database.setVersion(5);
			} else if (database.getVersion() == 2) {
				// A version 2 table may or may not already have ChapterIndex through SiteFlag, so
				// the column count of a one-row query decides which columns still have to be
				// added.
				cur = database.rawQuery("SELECT * From " + historyTable + " Limit 1 ", null);
				int historyRowCount = -1;
				if (cur != null)
					historyRowCount = cur.getColumnCount();
				// Fewer than 10 columns means the ChapterIndex to SiteFlag group is absent, and it
				// is added along with the later columns; a null cursor leaves the count at -1 and
				// takes the else branch.
				if (historyRowCount != -1 && historyRowCount < 10) {
					database.execSQL("alter table " + historyTable + " add ChapterIndex int");
					database.execSQL("alter table " + historyTable + " add SiteID VARCHAR");
					database.execSQL("alter table " + historyTable + " add BookID VARCHAR");
					database.execSQL("alter table " + historyTable + " add SiteFlag int");
					database.execSQL("alter table " + historyTable + " add LastReadTime DateTime");
					database.execSQL("alter table " + historyTable + " add url VARCHAR");
					database.execSQL("alter table " + historyTable + " add offset int");
					database.execSQL("alter table " + historyTable + " add type int");
				} else {
					database.execSQL("alter table " + historyTable + " add LastReadTime DateTime");
					database.execSQL("alter table " + historyTable + " add url VARCHAR");
					database.execSQL("alter table " + historyTable + " add offset int");
					database.execSQL("alter table " + historyTable + " add type int");
				}
				database.execSQL("alter table " + chapterTable + " add LastReadTime DateTime");
				database.execSQL("alter table " + chapterTable + " add url VARCHAR");
				database.execSQL("alter table " + chapterTable + " add offset int");
				database.execSQL("alter table " + chapterTable + " add type int");
				database.execSQL("alter table " + historyTable + " add deleteFlag int DEFAULT 0");
				database.execSQL("alter table " + bookNoteTable + " add deleteFlag int DEFAULT 0");
				database.setVersion(5);
			} else if (database.getVersion() == 3) {
				database.execSQL("alter table " + historyTable + " add LastReadTime DateTime");
				database.execSQL("alter table " + historyTable + " add url VARCHAR");
				database.execSQL("alter table " + historyTable + " add offset int");
				database.execSQL("alter table " + historyTable + " add type int");
				database.execSQL("alter table " + chapterTable + " add LastReadTime DateTime");
				database.execSQL("alter table " + chapterTable + " add url VARCHAR");
				database.execSQL("alter table " + chapterTable + " add offset int");
				database.execSQL("alter table " + chapterTable + " add type int");
				database.execSQL("alter table " + historyTable + " add deleteFlag int DEFAULT 0");
				database.execSQL("alter table " + bookNoteTable + " add deleteFlag int DEFAULT 0");
				database.setVersion(5);
			} else if (database.getVersion() == 4){
				database.execSQL("alter table " + historyTable + " add deleteFlag int DEFAULT 0");
				database.execSQL("alter table " + bookNoteTable + " add deleteFlag int DEFAULT 0");
				database.setVersion(5);
			}
			
			if(database.getVersion() == 5){
				// webBookChapter holds the chapter lists of web books; the queryWebChapter methods
				// read its columns by position in this declared order, siteid at 0 through source
				// at 8.
				database.execSQL("CREATE TABLE IF NOT EXISTS webBookChapter (siteid VARCHAR, bookid VARCHAR, chapterid long, chapternum int, mainchapter VARCHAR, chapterName VARCHAR, textpath VARCHAR, url VARCHAR, source VARCHAR);");
				//基于网络书籍加索引
				try{
					database.execSQL("DROP INDEX IF EXISTS webBookChapter_INDEX1");
					database.execSQL("CREATE INDEX webBookChapter_INDEX1 ON webBookChapter(siteid, bookid)");
				}catch(Exception e){
					e.printStackTrace();
				}
				database.setVersion(6);
			}
			
			if(database.getVersion() == 6){
				try{
					database.execSQL("DROP INDEX IF EXISTS webBookChapter_INDEX1");
					// From version 7 the index is unique on (siteid, bookid, chapternum), so a
					// second chapter with the same number for one book fails to insert. If
					// existing rows already break that rule, the create fails, is printed, and the
					// version moves on without the index.
					database.execSQL("CREATE UNIQUE INDEX webBookChapter_INDEX1 ON webBookChapter(siteid, bookid, chapternum)");
				}catch(Exception e){
					e.printStackTrace();
				}
				database.setVersion(7);
			}
			
			if(database.getVersion() == 7){
				database.execSQL("alter table " + historyTable + " add screen_shot_path varchar");
				database.setVersion(8);
			}
			
			if(database.getVersion() == 8){
				database.execSQL(smileyTableSql);
				database.setVersion(9);
			}
			
			if(database.getVersion() == 9){
				database.execSQL("alter table " + historyTable + " add real_voice_play_time int");
				database.setVersion(10);
			}
			
			
			if(database.getVersion() == 10){
				database.execSQL("alter table " + historyTable + " add extra_flag int DEFAULT 0");
				database.setVersion(11);
			}
			
			if(database.getVersion() == 11){
				database.execSQL("alter table " + historyTable + " add coverUrl varchar ");
				database.setVersion(12);
			}
			if(database.getVersion() == 12){
				database.execSQL("alter table " + historyTable + " add chapterId varchar ");
				database.execSQL("alter table " + historyTable + " add bookName varchar ");
				database.setVersion(13);
			}
			if(database.getVersion() == 13){
				database.execSQL("alter table " + historyTable + " add videoPosition long ");
				database.execSQL("alter table " + historyTable + " add videoTotal long ");
				database.setVersion(14);
			}
			
			// Reached only when every step above succeeded; the finally block ends the transaction
			// and closes the cursor from the version 2 column check.
			database.setTransactionSuccessful();
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			if (database != null) {
				database.endTransaction();
			}
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
		}
	}
	
	/**
	 * Local paths are first made relative unless NdbLocator marks them external, and reads must
	 * use the same rule to find the row. The new row gets NewUpDate = 1 and the local time as
	 * LastReadTime. Returns false on any SQL or path error, and also false without writing when
	 * the database was never opened.
	 */
	public boolean saveReadProgress(String filePath, String timestamp, long modifiedTime, int pbytes, 
			long ReadTime, int ReadNum, int Percentum, String ChapterName) {
		boolean result = false;
		if (database != null)
		{			
			try {
				if (!(new NdbLocator(filePath)).isExternal()) 
					filePath = StorageUtils.toRelativePath(filePath);
				// Deleting before inserting keeps one row per path; without it each save would add
				// a row, and lookups that read only the first match could return old progress.
				database.execSQL("Delete From "+historyTable+" Where AbsoluteFileName = '" + SqlEscape.escape(filePath).trim() + "';");
				database.execSQL("insert into histroy(AbsoluteFileName, MarkPlace,MarkExcursion,SectOffset,ReadTime,ReadNum,Percentum,ChapterName,NewUpDate,LastReadTime)values('" 
						+ SqlEscape.escape(filePath).trim()+"','" + SqlEscape.escape(timestamp).trim() + "',"+ modifiedTime + "," +pbytes 
						+"," +ReadTime+"," +ReadNum+"," +Percentum
						+",'" + SqlEscape.escape(ChapterName) + "',1, datetime('now', 'localtime') );");
			} catch (Exception e) {
				return result;
			}
			result = true;
			// Runs only after the write finished without an exception; most history writers end
			// the same way.
			AppUtil.setBooleanSetting(true, ApplicationInit.appContext);
		}
		return result;
	}
	
	
	/**
	 * Replaces the row by path like saveReadProgress and also stores ChapterIndex, but it does not
	 * write NewUpDate, so that column stays NULL in the new row.
	 */
	public boolean saveReadProgressWithIndex(String filePath, String timestamp, long modifiedTime, int pbytes, 
			long ReadTime, int ReadNum, int Percentum, int ChapterIndex, String ChapterName) {
		boolean result = false;
		if (database != null)
		{
			try {
				if (!(new NdbLocator(filePath)).isExternal()) 
					filePath = StorageUtils.toRelativePath(filePath);
				database.execSQL("Delete From "+historyTable+" Where AbsoluteFileName = '" + SqlEscape.escape(filePath).trim() + "';");
				database.execSQL("insert into histroy(AbsoluteFileName, MarkPlace,MarkExcursion,SectOffset,ReadTime,ReadNum,Percentum,ChapterIndex,ChapterName,LastReadTime)values('" 
						+ SqlEscape.escape(filePath).trim()+"','" + SqlEscape.escape(timestamp).trim() + "',"+ modifiedTime + "," +pbytes 
						+"," +ReadTime+"," +ReadNum+"," +Percentum+"," +ChapterIndex +",'" + SqlEscape.escape(ChapterName) 
						+ "', datetime('now', 'localtime') );");
			} catch (Exception e) {
				return result;
			}
			result = true;
			AppUtil.setBooleanSetting(true, ApplicationInit.appContext);
		}
		return result;
	}
	

	/**
	 * Writes one FavoriteItem as the history row of its book, replacing any earlier row. The
	 * getters map to differently named columns: timeText to MarkPlace, modifiedTime to
	 * MarkExcursion, percent to SectOffset, timestamp to ReadTime, pages to Percentum, zipPath to
	 * ChapterName, sourceType to ChapterIndex, groupId to SiteID, bookType to SiteFlag, author to
	 * url, checked to offset, status to type and version to NewUpDate. Readers such as
	 * queryRecentHistory and addHistoryFromFile reverse this mapping.
	 */
	public boolean saveHistory(FavoriteItem progress)
	{
		boolean result = false;
		if (database != null)
		{
			try
			{				
				String filePath = progress.getFilePath();
				NdbLocator locator = new NdbLocator(progress.getFilePath());
				// For local files a missing book id is filled from the locator's position and set
				// on the item, so the caller sees the assigned id afterwards.
				if (!locator.isExternal()) {
					filePath = StorageUtils.toRelativePath(progress.getFilePath());
					if (progress.getBookId() == null || progress.getBookId().equals(""))
						progress.setBookId(String.valueOf(locator.getPosition()));
				}
				// An item without a url is identified by its stored path; an online item is
				// identified by type plus BookID, so online rows with the same BookID but
				// different types can coexist.
				if(TextUtils.isEmpty(progress.getAuthor())){
					database.execSQL("Delete From "+historyTable+" Where AbsoluteFileName = '" + SqlEscape.escape(filePath).trim() + "';");
				} else {
					database.execSQL("Delete From "+historyTable+" Where type = " + progress.getStatus() + " And BookID = '" + SqlEscape.escape(progress.getBookId()).trim() + "';");
				}					
				
				// publisher carries a preset LastReadTime. When it is empty, the unquoted SQL
				// datetime expression is spliced in, so the column gets the current local time;
				// when it is set, it is wrapped in quotes and stored as a literal.
				String uttAddTime = progress.getPublisher();
				if (StringUtils.isEmpty(uttAddTime))
					uttAddTime = "datetime('now', 'localtime')";
				else 
					uttAddTime = "'" + uttAddTime + "'";

				database.execSQL("insert into "+historyTable+"(AbsoluteFileName, MarkPlace,MarkExcursion,SectOffset,ReadTime,Percentum,ChapterName,ChapterIndex,SiteID,BookID,SiteFlag,LastReadTime,url,offset,type,NewUpDate)" + "values('"
						+ SqlEscape.escape(filePath).trim() + "','" + SqlEscape.escape(progress.getTimeText()).trim() + "',"
						+ progress.getModifiedTime() + "," + progress.getPercent() + ","
						+ progress.getTimestamp() + "," + progress.getPages()
						+ ",'" + SqlEscape.escape(progress.getZipPath()) 
						+ "'," + progress.getSourceType() + ",'" + SqlEscape.escape(progress.getGroupId()).trim() + "','" + SqlEscape.escape(progress.getBookId()).trim() + "'," + progress.getBookType()+","
						+ uttAddTime + ",'" + SqlEscape.escape(progress.getAuthor()).trim() + "',"+ progress.getChecked() + ", " + progress.getStatus() 
						+ "," + progress.getVersion() + ");");				
				// The flag starts true when the url is empty or contains neither the readonline
				// nor the listenonline action marker.
				String author = progress.getAuthor();
				boolean flag = TextUtils.isEmpty(author) ||(!author.contains("ndaction:readonline") && !author.contains("ndaction:listenonline"));
				if (!flag) {
					flag = progress.getFilePath().endsWith("");
				}
				// The cache gets the escaped original path, not the relative form stored in the
				// row.
				DatabaseManager.getChapterCache().update(SqlEscape.escape(progress.getFilePath()).trim(), progress.getBookId(), flag);

			} catch (Exception e) {
				Logger.error(e);
				return result;
			}
			result = true;
			AppUtil.setBooleanSetting(true, ApplicationInit.appContext);
		} 
		return result;		
	}
	
	/**
	 * Uses the same column mapping as saveHistory, but the old row is found by SiteID plus BookID.
	 * The path is stored exactly as given, with no relative conversion and no book id filling, and
	 * the chapter cache is not updated.
	 */
	public boolean replaceHistoryBySite(FavoriteItem progress)
	{
		boolean result = false;
		if (database != null)
		{
			try
			{				
				String filePath = progress.getFilePath();
				database.execSQL("Delete From "+historyTable+" Where SiteID = '" + SqlEscape.escape(progress.getGroupId()) + "' And BookID = '" + SqlEscape.escape(progress.getBookId()).trim() + "';");
				String uttAddTime = progress.getPublisher();
				if (StringUtils.isEmpty(uttAddTime))
					uttAddTime = "datetime('now', 'localtime')";
				else 
					uttAddTime = "'" + uttAddTime + "'";

				database.execSQL("insert into "+historyTable+"(AbsoluteFileName, MarkPlace,MarkExcursion,SectOffset,ReadTime,Percentum,ChapterName,ChapterIndex,SiteID,BookID,SiteFlag,LastReadTime,url,offset,type,NewUpDate)" + "values('"
						+ SqlEscape.escape(filePath).trim() + "','" + SqlEscape.escape(progress.getTimeText()).trim() + "',"
						+ progress.getModifiedTime() + "," + progress.getPercent() + ","
						+ progress.getTimestamp() + "," + progress.getPages()
						+ ",'" + SqlEscape.escape(progress.getZipPath()) 
						+ "'," + progress.getSourceType() + ",'" + SqlEscape.escape(progress.getGroupId()).trim() + "','" + SqlEscape.escape(progress.getBookId()).trim() + "'," + progress.getBookType()+","
						+ uttAddTime + ",'" + SqlEscape.escape(progress.getAuthor()).trim() + "',"+ progress.getChecked() + ", " + progress.getStatus() 
						+ "," + progress.getVersion() + ");");
				Logger.info("add Bookmark success ............................." + progress.getPercent() + "..........");

			} catch (Exception e) {
				Logger.error(e);
				return result;
			}
			result = true;
			AppUtil.setBooleanSetting(true, ApplicationInit.appContext);
		} 
		return result;		
	}
	
	/**
	 * Stores one note or bookmark in BookNote, first deleting any note at the same position, so
	 * saving again updates it instead of adding a copy. Columns follow saveHistory's mapping plus
	 * noteBeginLocation, noteEndLocation, color and noteContent. deleteFlag is not written, so a
	 * re-saved note gets the default 0. Exceptions are logged as warnings and return false.
	 */
	public boolean saveNote(BookNote note)
	{
		boolean result = false;
		if (database != null)
		{
			try 
			{
				String filePath = note.getFilePath();
				NdbLocator locator = new NdbLocator(note.getFilePath());
				if (!locator.isExternal()) {
					filePath = StorageUtils.toRelativePath(note.getFilePath());
					if (note.getBookId() == null || note.getBookId().equals(""))
						note.setBookId(String.valueOf(locator.getPosition()));
				}
				// A note without a url is matched by file path and noteBeginLocation, narrowed by
				// ChapterName or ChapterIndex depending on how the path ends; an online note is
				// matched by BookID, ChapterIndex and noteBeginLocation.
				if(TextUtils.isEmpty(note.getAuthor())){
					if(filePath.toLowerCase().endsWith("")) {
						database.execSQL("Delete from " + bookNoteTable + " where (url isNull OR url = '') And AbsoluteFileName='" + SqlEscape.escape(filePath).trim() + "' And ChapterName = '" + SqlEscape.escape(note.getZipPath()) + "' And noteBeginLocation = " + note.getNoteBeginLocation() + ";");
					} else if (filePath.toLowerCase().endsWith("") || filePath.toLowerCase().endsWith(".epub") ||filePath.toLowerCase().endsWith(".zip")) {
						database.execSQL("Delete from " + bookNoteTable + " where (url isNull OR url = '') And AbsoluteFileName='" + SqlEscape.escape(filePath).trim() + "' And ChapterIndex = "+ note.getSourceType() + " And noteBeginLocation =" + note.getNoteBeginLocation() + ";");
					} else {
						database.execSQL("Delete from " + bookNoteTable + " where (url isNull OR url = '') And AbsoluteFileName='" + SqlEscape.escape(filePath).trim() + "'  and noteBeginLocation = " + note.getNoteBeginLocation() + ";");
					}
				} else {					
					database.execSQL("Delete From "+bookNoteTable+" Where BookID = '" + SqlEscape.escape(note.getBookId()).trim() + "' AND ChapterIndex =" + note.getSourceType() + " AND noteBeginLocation =" + note.getNoteBeginLocation() + ";");
				}				
				String uttAddTime = note.getPublisher();
				if (StringUtils.isEmpty(uttAddTime))
					uttAddTime = "datetime('now', 'localtime')";
				else 
					uttAddTime = "'" + uttAddTime + "'";

				database.execSQL("insert into "+bookNoteTable+"(AbsoluteFileName, MarkPlace,MarkExcursion,SectOffset,ReadTime,Percentum,ChapterName,ChapterIndex,SiteID,BookID,SiteFlag,LastReadTime,url,offset,noteBeginLocation,noteEndLocation,color,noteContent,type)" + "values('"
						+ SqlEscape.escape(filePath).trim() + "','" + SqlEscape.escape(note.getTimeText()).trim() + "',"
						+ note.getModifiedTime() + "," + note.getPercent() + ","
						+ note.getTimestamp() + "," + note.getPages()
						+ ",'" + SqlEscape.escape(note.getZipPath()) 
						+ "'," + note.getSourceType() + ",'" + SqlEscape.escape(note.getGroupId()).trim() + "','" + SqlEscape.escape(note.getBookId()).trim() + "'," + note.getBookType()+","
						+ uttAddTime + ",'" + SqlEscape.escape(note.getAuthor()).trim() + "'," + note.getChecked() 
						+ "," + note.getNoteBeginLocation() + "," + note.getNoteEndLocation() + "," + note.getColor() + ",'" + SqlEscape.escape(note.getNoteContent()).trim() + "',"
						+ note.getStatus() + ");");

			} catch (Exception e) {
				Logger.warn(e);
				return result;
			}
			result = true;
			AppUtil.setBooleanSetting(true, ApplicationInit.appContext);
		} 
		return result;
				
	}

	/**
	 * Removes online rows by BookID whatever their type. publisher is copied into LastReadTime as
	 * a quoted literal, without saveHistory's current-time fallback, and version goes to
	 * NewUpdate, which SQLite matches to NewUpDate because column names ignore case.
	 */
	public boolean replaceHistory(FavoriteItem progress)
	{
		boolean result = false;
		if (database != null)
		{
			try
			{
				String filePath = progress.getFilePath();
				NdbLocator locator = new NdbLocator(progress.getFilePath());
				if (!locator.isExternal()) {
					filePath = StorageUtils.toRelativePath(progress.getFilePath());
					if (progress.getBookId() == null || progress.getBookId().equals(""))
						progress.setBookId(String.valueOf(locator.getPosition()));
				}
				if(TextUtils.isEmpty(progress.getAuthor())){
					database.execSQL("Delete From "+historyTable+" Where AbsoluteFileName = '" + SqlEscape.escape(filePath).trim() + "';");
				} else {
					database.execSQL("Delete From " + historyTable + " Where BookID = '" + SqlEscape.escape(progress.getBookId()).trim() + "';");
				}					

				database.execSQL("insert into "+historyTable+"(AbsoluteFileName, MarkPlace,MarkExcursion,SectOffset,ReadTime,Percentum,ChapterName,ChapterIndex,SiteID,BookID,SiteFlag,LastReadTime, NewUpdate, url, offset, type)" + "values('"
						+ SqlEscape.escape(filePath).trim() + "','" + SqlEscape.escape(progress.getTimeText()).trim() + "',"
						+ progress.getModifiedTime() + "," + progress.getPercent() + ","
						+ progress.getTimestamp() + "," + progress.getPages()
						+ ",'" + SqlEscape.escape(progress.getZipPath()) 
						+ "'," + progress.getSourceType() + ",'" + SqlEscape.escape(progress.getGroupId()).trim() + "','" + SqlEscape.escape(progress.getBookId()).trim() + "'," + progress.getBookType()+","
						+  "'" + SqlEscape.escape(progress.getPublisher()).trim() + "'," + progress.getVersion() + ",'" + SqlEscape.escape(progress.getAuthor()).trim() + "'," + progress.getChecked() + "," + progress.getStatus() + ");");
				Logger.info("add Bookmark success");
			} catch (Exception e) {
				e.printStackTrace();
				return result;
			}
			result = true;
			AppUtil.setBooleanSetting(true, ApplicationInit.appContext);
		}
		return result;		
	}
	

	
	
	/**
	 * Appends a row to the chapter table using saveHistory's mapping, minus type and NewUpDate.
	 * Nothing is deleted first, so saving the same chapter twice leaves two rows, and
	 * removeChapterRecords clears them by path. The path is always made relative, with no
	 * NdbLocator check.
	 */
	public boolean saveChapterRecord(FavoriteItem progress) {
		boolean result = false;
		if (database != null)
		{
			try
			{

				String filePath = StorageUtils.toRelativePath(progress.getFilePath());

				database
						.execSQL("insert into "
								+ chapterTable
								+ "(AbsoluteFileName, MarkPlace,MarkExcursion,SectOffset,ReadTime,Percentum,ChapterName,ChapterIndex,SiteID,BookID,SiteFlag,LastReadTime,url,offset)"
								+ "values('"
								+ SqlEscape.escape(filePath).trim()
								+ "','"
								+ SqlEscape.escape(progress.getTimeText()).trim()
								+ "',"
								+ progress.getModifiedTime() + ","
								+ progress.getPercent() + "," + progress.getTimestamp() 
								+ "," + progress.getPages()
								+ ",'" + SqlEscape.escape(progress.getZipPath()) + "'" + ","
								+ progress.getSourceType() + ",'"
								+ SqlEscape.escape(progress.getGroupId()).trim() + "','"
								+ SqlEscape.escape(progress.getBookId()).trim() + "'" + ","
								+ progress.getBookType()
								+ ",datetime('now', 'localtime')" + ","
								+ "'" + SqlEscape.escape(progress.getAuthor()).trim() + "'" + ","
								+ progress.getChecked()
								+ ");");
				Logger.info("add ChapterRecord success");

			} catch (Exception e) {
				e.printStackTrace();
				return result;
			}
			result = true;
			AppUtil.setBooleanSetting(true, ApplicationInit.appContext);
		}
		return result;		
	}
		
	/**
	 * Soft-deletes only the row matching both the path and MarkExcursion. The path is used as
	 * given, so callers must pass the stored relative or external form; the LastReadTime update
	 * records when the deletion happened.
	 */
	public boolean markHistoryDeleted(String filePath, long markExcursion) {
		boolean result = false;
		if (database != null)
		{
			try {
				database.execSQL("Update "+historyTable+" Set deleteFlag = 1 , LastReadTime = datetime('now', 'localtime') where AbsoluteFileName='" + SqlEscape.escape(filePath) + "' and MarkExcursion=" + markExcursion + ";");
			} catch (Exception e) {
				return result;
			}
			result = true;
			AppUtil.setBooleanSetting(true, ApplicationInit.appContext);
		}
		return result;
	}

	/**
	 * Soft-deletes every history row of a file, after the same relative-path conversion that the
	 * save methods apply.
	 */
	public boolean markHistoryDeletedByFile(String filePath) {
		boolean result = false;
		if (database != null)
		{
			try {
				if (!(new NdbLocator(filePath)).isExternal())
					filePath = StorageUtils.toRelativePath(filePath);
				database.execSQL("Update "+historyTable+" Set deleteFlag = 1 , LastReadTime = datetime('now', 'localtime') where AbsoluteFileName='" + SqlEscape.escape(filePath) + "';");
			} catch (Exception e) {
				return result;
			}
			result = true;
			AppUtil.setBooleanSetting(true, ApplicationInit.appContext);
		}
		return result;
	}
	
	/**
	 * A null or empty url returns false before any SQL runs, so it can never mark every row whose
	 * url is empty.
	 */
	public boolean markHistoryDeletedByUrl(String strUrl) {
		boolean result = false;
		if (database != null && !StringUtils.isEmpty(strUrl))
		{
			try {
				database.execSQL("Update "+historyTable+" Set deleteFlag = 1 , LastReadTime = datetime('now', 'localtime') where url='" + SqlEscape.escape(strUrl) + "';");
			} catch (Exception e) {
				return result;
			}
			result = true;
			AppUtil.setBooleanSetting(true, ApplicationInit.appContext);
		}
		return result;
	}

	/**
	 * A hard delete, unlike the mark methods: the rows are removed, so readers of soft-deleted
	 * rows such as queryAllHistory no longer see them.
	 */
	public boolean removeHistory(String filePath) {
		boolean result = false;
		if (database != null)
		{
			try {
				if (!(new NdbLocator(filePath)).isExternal())
					filePath = StorageUtils.toRelativePath(filePath);
				database.execSQL("Delete FROM "+historyTable+" where AbsoluteFileName='" + SqlEscape.escape(filePath) + "';");
			} catch (Exception e) {
				return result;
			}
			result = true;
			AppUtil.setBooleanSetting(true, ApplicationInit.appContext);
		}
		return result;
	}
	
	/**
	 * Deletes by the path exactly as passed; removeHistory is the variant that converts it first.
	 */
	public boolean removeHistoryByFile(String filePath) {
		boolean result = false;
		if (database != null)
		{
			try {
				database.execSQL("Delete FROM "+historyTable+" where AbsoluteFileName='" + SqlEscape.escape(filePath) + "';");
			} catch (Exception e) {
				return result;
			}
			result = true;
			AppUtil.setBooleanSetting(true, ApplicationInit.appContext);
		}
		return result;
	}
	
	/**
	 * Converts the path the same way saveNote does, so the soft delete matches the stored notes.
	 */
	public boolean markNotesDeleted(String filePath) {
		boolean result = false;
		if (database != null)
		{
			try {
				if (!(new NdbLocator(filePath)).isExternal())
					filePath = StorageUtils.toRelativePath(filePath);
				
				database.execSQL("Update "+bookNoteTable+" Set deleteFlag = 1 , LastReadTime = datetime('now', 'localtime') where AbsoluteFileName='" + SqlEscape.escape(filePath) + "';");
				
			} catch (Exception e) {
				return result;
			}
			result = true;
			AppUtil.setBooleanSetting(true, ApplicationInit.appContext);
		}
		return result;
	}

    /**
     * Soft-deletes every history row. It has no null check on the database, so a missing handle
     * throws inside the try and the method returns false.
     */
    public boolean markAllHistoryDeleted(){
        boolean result = true;
        try {
            database.execSQL("Update "+historyTable+" Set deleteFlag = 1 , LastReadTime = datetime('now', 'localtime');");
        }catch (Exception e){
            return false;
        }
        AppUtil.setBooleanSetting(true, ApplicationInit.appContext);
        return result;
    }
	
	public boolean markHistoryDeletedByBook(int siteFlag, String siteId, String bookId) {
		boolean result = false;
		if (database != null)
		{
			try {
				database.execSQL("Update "+historyTable+" Set deleteFlag = 1 , LastReadTime = datetime('now', 'localtime') where type = 0 And BookID = '" + SqlEscape.escape(bookId) + "';");
			} catch (Exception e) {
				return result;
			}
			result = true;
			AppUtil.setBooleanSetting(true, ApplicationInit.appContext);
		}
		return result;
	}
	
	/**
	 * Values are bound, not spliced; String.valueOf turns a null id into the text "null", which
	 * matches only rows that literally store that text.
	 */
	public boolean removeHistoryByBook(String siteId, String bookId) {
		boolean result = false;
		if (database != null)
		{
			try {
				database.execSQL("Delete from "+historyTable+" where BookID = ? and SiteID = ?;", new Object[] { String.valueOf(bookId), String.valueOf(siteId) });
			} catch (Exception e) {
				return result;
			}
			result = true;
			AppUtil.setBooleanSetting(true, ApplicationInit.appContext);
		}
		return result;
	}
	
	/**
	 * Hard-deletes notes by BookID and SiteID; unlike most writers it does not call
	 * AppUtil.setBooleanSetting after success.
	 */
	public boolean removeNotesByBook(String siteId, String bookId) {
		boolean result = false;
		if (database != null)
		{
			try {
				database.execSQL("Delete from "+bookNoteTable+" where BookID = ? and SiteID = ?;", new Object[] { String.valueOf(bookId), String.valueOf(siteId) });
				result = true;
			} catch (Exception e) {
				return result;
			}			
		}
		return result;
	}
	
	/**
	 * A note is soft-deleted only when SiteFlag, SiteID and BookID all match.
	 */
	public boolean markNotesDeletedBySite(int siteFlag, String siteId, String bookId) {
		boolean result = false;
		if (database != null)
		{
			try {
				database.execSQL("Update "+bookNoteTable+" Set deleteFlag = 1  , LastReadTime = datetime('now', 'localtime')  where SiteFlag = " + siteFlag + " and SiteID = '" + SqlEscape.escape(siteId) + "' and BookID = '" + SqlEscape.escape(bookId) + "';");
			} catch (Exception e) {
				return result;
			}
			result = true;
			AppUtil.setBooleanSetting(true, ApplicationInit.appContext);
		}
		return result;
	}
	
	/**
	 * A non-empty url switches the match from the stored path to BookId, parsing the id from the
	 * url when none is given; otherwise notes are matched by their relative path.
	 */
	public boolean markNotesDeletedByBookOrFile(String filePath, String id, String url, int chapterIndex, String chapterName) {
		boolean result = false;
		if (database != null)
		{
			try {
				filePath = StorageUtils.toRelativePath(filePath);
						
				if (url != null && !url.equals("")) {
					if (TextUtils.isEmpty(id)) {
						id = AppUtil.parseBookId(url);
					}
					database.execSQL("Update "+bookNoteTable+" Set deleteFlag = 1 , LastReadTime = datetime('now', 'localtime') where BookId = '" + SqlEscape.escape(id) + "';");
				} else {
					database.execSQL("Update "+bookNoteTable+" Set deleteFlag = 1 , LastReadTime = datetime('now', 'localtime') where AbsoluteFileName = '" + SqlEscape.escape(filePath) + "';");
				}				
			} catch (Exception e) {
				return result;
			}
			result = true;
			AppUtil.setBooleanSetting(true, ApplicationInit.appContext);
		}
		return result;
	}
	
	/**
	 * The only removal for rows that saveChapterRecord appends; the path is made relative before
	 * matching.
	 */
	public boolean removeChapterRecords(String filePath) {
		boolean result = false;
		if (database != null)
		{
			try {
				filePath = StorageUtils.toRelativePath(filePath);
				database.execSQL("Delete From "+chapterTable+" where AbsoluteFileName='" + SqlEscape.escape(filePath) + "';");
			} catch (Exception e) {
				return result;
			}
			result = true;
			AppUtil.setBooleanSetting(true, ApplicationInit.appContext);
		}
		return result;
	}
	
	/**
	 * Always calls toRelativePath, without the NdbLocator check that markNotesDeleted makes.
	 */
	public boolean markNotesDeletedByFile(String filePath) {
		boolean result = false;
		if (database != null)
		{
			try {
				filePath = StorageUtils.toRelativePath(filePath);
				database.execSQL("Update "+bookNoteTable+" Set deleteFlag = 1 , LastReadTime = datetime('now', 'localtime') where AbsoluteFileName='" + SqlEscape.escape(filePath) + "';");
			} catch (Exception e) {
				return result;
			}
			result = true;
			AppUtil.setBooleanSetting(true, ApplicationInit.appContext);
		}
		return result;
	}
	
	/**
	 * With a chapter name only that chapter's row is soft-deleted, with null every row of the
	 * file; the path is always converted.
	 */
	public boolean markHistoryChapterDeleted(String filePath, String chapterName) {
		boolean result = false;
		if (database != null)
		{
			try {
				filePath = StorageUtils.toRelativePath(filePath);
				if (chapterName != null)
					database.execSQL("Update "+historyTable+" Set deleteFlag = 1 , LastReadTime = datetime('now', 'localtime') where AbsoluteFileName='" + SqlEscape.escape(filePath) + "' and ChapterName='" + SqlEscape.escape(chapterName) + "';");
				else
					database.execSQL("Update "+historyTable+" Set deleteFlag = 1 , LastReadTime = datetime('now', 'localtime') where AbsoluteFileName='" + SqlEscape.escape(filePath) + "';");
			} catch (Exception e) {
				return result;
			}
			result = true;
			AppUtil.setBooleanSetting(true, ApplicationInit.appContext);
		}
		return result;
	}

	/**
	 * Sets ReadTime to System.currentTimeMillis, NewUpDate to 1 and LastReadTime to now, limited
	 * to one chapter when chapterName is given. No row is created, so a file without history stays
	 * without one.
	 */
	public boolean updateReadTime(String filePath, String chapterName) {
		boolean result = false;
		if (database != null)
		{
			try {
				if (!(new NdbLocator(filePath)).isExternal())
					filePath = StorageUtils.toRelativePath(filePath);
				if (chapterName != null)
					database.execSQL("update "+historyTable+" Set ReadTime = " + System.currentTimeMillis() + " , NewUpDate = 1, LastReadTime = datetime('now', 'localtime')  where AbsoluteFileName='" + SqlEscape.escape(filePath) + "' and ChapterName='" + SqlEscape.escape(chapterName) + "';");
				else
					database.execSQL("update "+historyTable+" Set ReadTime = " + System.currentTimeMillis() + " , NewUpDate = 1, LastReadTime = datetime('now', 'localtime')  where AbsoluteFileName='" + SqlEscape.escape(filePath) + "';");
			} catch (Exception e) {
				return result;
			}
			result = true;
			AppUtil.setBooleanSetting(true, ApplicationInit.appContext);
		}
		return result;
	}

	/**
	 * Updates an existing row in place, writing the chapter name to both ChapterName and
	 * MarkPlace; as with updateReadTime, no row is inserted when none exists.
	 */
	public boolean updateReadProgress(String filePath, String chapterName, int chapterIndex, int percentum) {
		boolean result = false;
		if (database != null)
		{
			try {
				if (!(new NdbLocator(filePath)).isExternal())
					filePath = StorageUtils.toRelativePath(filePath);
				if (chapterName != null)
					database.execSQL("update "+historyTable+" Set ReadTime = " + System.currentTimeMillis() + 
							", ChapterIndex = " + chapterIndex + 
							", ChapterName = '" + SqlEscape.escape(chapterName) + 
							"', MarkPlace = '" + SqlEscape.escape(chapterName) + 
							"', NewUpDate = 1 , Percentum = " + percentum + ", LastReadTime = datetime('now', 'localtime')" +  
							"  where AbsoluteFileName='" + SqlEscape.escape(filePath) + "';");
				else
					database.execSQL("update "+historyTable+" Set ReadTime = " + System.currentTimeMillis() + 
							", ChapterIndex = " + chapterIndex + 
							", ChapterName = '" + SqlEscape.escape(chapterName) + 
							"', MarkPlace = '" + SqlEscape.escape(chapterName) + 
							"', NewUpDate = 1 , Percentum = " + percentum + ", LastReadTime = datetime('now', 'localtime')" + 
							"  where AbsoluteFileName='" + SqlEscape.escape(filePath) + "';");
			} catch (Exception e) {
				return result;
			}
			result = true;
			AppUtil.setBooleanSetting(true, ApplicationInit.appContext);
		}
		return result;
	}

	/**
	 * Returns only live rows; the caller must close the cursor, and gets null on failure.
	 */
	public Cursor queryHistory() {
		Cursor cur = null;
		try {
			cur = database.rawQuery("SELECT * FROM "+historyTable+" Where deleteFlag = 0 ", null);
		} catch (Exception e) {

			return null;
		}
		return cur;
	}
	
	/**
	 * Includes soft-deleted rows, for callers that also need to see deletions.
	 */
	public Cursor queryAllHistory() {
		Cursor cur = null;
		try {
			cur = database.rawQuery("SELECT * FROM "+historyTable, null);
		} catch (Exception e) {

			return null;
		}
		return cur;
	}
	
	/**
	 * Returns all notes, deleted or not, sorted by file path so notes of one file come out
	 * together.
	 */
	public Cursor queryAllNotes() {
		Cursor cur = null;
		try {
			cur = database.rawQuery("SELECT * FROM "+bookNoteTable + " Order By AbsoluteFileName", null);
		} catch (Exception e) {

			return null;
		}
		return cur;
	}
	
	/**
	 * Catching Throwable means errors as well as exceptions produce null instead of propagating.
	 */
	public Cursor queryHistoryByLastRead() {
		Cursor cur = null;
		try {
			cur = database.rawQuery("SELECT * FROM "+historyTable+" Where deleteFlag = 0  Order By LastReadTime " + " DESC ", null);
		} catch (Throwable e) {
			return null;
		}
		return cur;
	}
    /**
     * Shelf rows are live rows whose extra_flag is 0 or one of the literals '250250', written by
     * saveCoverRecord, and '250251'. Rows saved with other flags, such as '147149' from
     * saveXimalayaRecord, are left out. order true sorts newest first, false oldest first.
     */
    public Cursor queryHistoryForShelf(boolean order) {
        Cursor cur = null;
        try {
            cur = database.rawQuery("SELECT * FROM "+historyTable+" Where deleteFlag = 0 and (extra_flag = 0 or extra_flag='250250' or extra_flag='250251' ) Order By LastReadTime " + (order ? " DESC " : ""), null);
        } catch (Throwable e) {
            return null;
        }
        return cur;
    }
	
	/**
	 * Example: desc true, useLimit true and limit 5 give Order By ReadTime DESC Limit 5; with
	 * useLimit false the limit value is ignored.
	 */
	public Cursor queryHistoryByReadTime(boolean desc, boolean useLimit, int limit) {
		Cursor cur = null;
		try {
			cur = database.rawQuery("SELECT * FROM "+historyTable+" Where deleteFlag = 0 Order By ReadTime " + (desc ? " DESC " : "") + (useLimit ? " Limit " + limit : ""), null);
		} catch (Exception e) {
			return null;
		}
		return cur;
	}
	
	/**
	 * Soft-deletes by the path exactly as passed, with no conversion.
	 */
	public boolean markHistoryDeletedByPath(String filePath){
		boolean result = false;
        if (database != null) {
            try {
                database.execSQL("Update " + historyTable + " Set deleteFlag = 1 , LastReadTime = datetime('now', 'localtime') where AbsoluteFileName='" + SqlEscape.escape(filePath) + "';");
            } catch (Exception e) {
                return result;
            }
            result = true;
            AppUtil.setBooleanSetting(true, ApplicationInit.appContext);
        }
		return result;
	}

	/**
	 * True only when a live row exists for the relative path; exceptions are logged and give
	 * false, and the finally block closes the cursor on every path.
	 */
	public boolean hasHistory(String filePath) {
		Cursor cur = null;
		boolean result = false;
		if (database != null)
		{
			try {				
				filePath = StorageUtils.toRelativePath(filePath);
				cur = database.rawQuery("select * from "+historyTable+" where deleteFlag = 0 And AbsoluteFileName='"
						+ SqlEscape.escape(filePath) + "';", null);
				if (cur.getCount() == 0)
					return result;
				else
					return true;
			} catch (Exception e) {
				Logger.error(e);
			
			} finally {
				closeCursor(cur);
			}
			return false;
		}
		return result;
	}
		
	/**
	 * Closes the shared static handle, so every instance loses access; the constructor is the only
	 * code here that opens it again.
	 */
	public void close() {
		if (database != null && database.isOpen()) {
			try {
				database.close();
			} catch (Exception e) {
				Logger.trace(e);
			}
		}
	}
	
	/**
	 * Skips null and already-closed cursors, so it can be called from finally blocks without
	 * checks.
	 */
	public void closeCursor(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			try {
				cursor.close();
			} catch (Exception e) {
				Logger.trace(e);
			}
		}
	}
	
	/**
	 * Returns null when the database is missing or the query fails; otherwise the caller must
	 * close the cursor.
	 */
	public Cursor queryHistoryByFile(String filePath){
		Cursor cur = null;
		if (database != null)
		{
			try {
				filePath = StorageUtils.toRelativePath(filePath);
				cur = database.rawQuery("select * from "+historyTable+" where deleteFlag = 0 And  AbsoluteFileName='"
						+ SqlEscape.escape(filePath) + "';", null);
			} catch (Exception e) {
				Logger.warn(e);
			}
		}
		return cur;
	}
	
	public Cursor queryHistoryByBook(String BookID){
		Cursor cur = null;
		if (database != null)
		{
			try {
				cur = database.rawQuery("select * from "+historyTable+" where deleteFlag = 0 And BookID='"
						+ SqlEscape.escape(BookID) + "';", null);
			} catch (Exception e) {
			}
		}
		return cur;
	}

	/**
	 * A null chapterName falls back to the whole-file query, which returns every live row of the
	 * file.
	 */
	public Cursor queryHistoryByFileAndChapter(String filePath, String chapterName){
		Cursor cur = null;
		if (database != null)
		{
			if (chapterName == null) {
				cur = queryHistoryByFile(filePath);
			} else {
				try {
					filePath = StorageUtils.toRelativePath(filePath);
					cur = database.rawQuery("select * from "+historyTable+" where deleteFlag = 0 And AbsoluteFileName='"
							+ SqlEscape.escape(filePath) + "' and ChapterName='" + SqlEscape.escape(chapterName).trim()  + "';", null);
				} catch (Exception e) {
	
				}
			}			
		}
		return cur;
	}

	/**
	 * Reads column 2 of SELECT *, which is MarkExcursion in the table's create layout, and returns
	 * -1 when no live row exists. The path is used as given, unlike getSectOffset and
	 * getPercentum. The query is outside any try, so errors reach the caller.
	 */
	public long getMarkExcursion(String filePath) {
		long result = -1;
		Cursor cur = database.rawQuery("select * from "+historyTable+" where deleteFlag = 0 And AbsoluteFileName='" + SqlEscape.escape(filePath) + "';", null);
		if (cur != null) { 
			if (cur.moveToFirst())
				result = cur.getLong(2);
			cur.close();
		}
		return result;
	}

	/**
	 * Column 3 of the create layout is SectOffset; the result is 0 when there is no row.
	 */
	public int getSectOffset(String filePath) {
		int result = 0;
		filePath = StorageUtils.toRelativePath(filePath);
		Cursor cur = database.rawQuery("select * from "+historyTable+" where deleteFlag = 0 And AbsoluteFileName='" + SqlEscape.escape(filePath) + "';", null);
		if (cur != null) { // 游标不为空
			if (cur.moveToFirst())
				result = cur.getInt(3);
			cur.close();
		}
		return result;
	}
	
	/**
	 * Column 7 of the create layout is Percentum, which saveHistory fills from the item's pages;
	 * the result is 0 when there is no row.
	 */
	public int getPercentum(String filePath) {
		int result = 0;
		filePath = StorageUtils.toRelativePath(filePath);
		Cursor cur = database.rawQuery("select * from "+historyTable+" where deleteFlag = 0 And AbsoluteFileName='" + SqlEscape.escape(filePath) + "';", null);
		if (cur != null) { // 游标不为空
			if (cur.moveToFirst())
				result = cur.getInt(7);
			cur.close();
		}
		return result;
	}
	
	/**
	 * Sets NewUpDate to -1, as opposed to the 1 written by the save and update methods, and it
	 * does not call setBooleanSetting.
	 */
	public boolean clearNewUpdate(String filePath) {
		boolean result = false;
		if (database != null)
		{
			try {
				if (!(new NdbLocator(filePath)).isExternal())
					filePath = StorageUtils.toRelativePath(filePath);
				database.execSQL("update "+historyTable+" set NewUpDate=-1 where AbsoluteFileName='" + SqlEscape.escape(filePath)
						+ "';");
				result = true;
			} catch (Exception e) {
				return result;
			}
		}
		return result;
	}
		
	/**
	 * Applies the same NewUpDate = -1 update to the BookNote rows of a file.
	 */
	public boolean markNoteNewUpdate(String filePath) {	 
		boolean result = false;
		if (database != null)
		{
			try {
				if (!(new NdbLocator(filePath)).isExternal())
					filePath = StorageUtils.toRelativePath(filePath);				
				database.execSQL("update "+bookNoteTable+" set NewUpDate=-1 where AbsoluteFileName='" + SqlEscape.escape(filePath)
						+ "';");
				result = true;
			} catch (Exception e) {
				return result;
			}
		}
		return result;
	}
	

	/**
	 * Returns column 1 (MarkPlace) of the first live row, which updateReadProgress fills with the
	 * chapter name. With no match, moveToFirst fails, getString throws and the catch returns null;
	 * the path is not converted.
	 */
	public String getChapterName(String filePath) {
		String result = null;
		if (database != null)
		{
			Cursor cur = null;
			try {
				cur = database.rawQuery("select * from "+historyTable+" where deleteFlag = 0 And AbsoluteFileName='"
						+ SqlEscape.escape(filePath) + "'", null);
				if (cur != null) { // 游标不为空
					cur.moveToFirst();
					result = cur.getString(1);
					cur.close();
				}
			} catch (Throwable e) {
				return result;
			} finally {
				closeCursor(cur);
			}
		}
		return result;
	}

	 
	/**
	 * Reads the selected columns back by position into the fields saveHistory took them from:
	 * SectOffset to percent, Percentum to pages, ChapterName to zipPath, ChapterIndex to
	 * sourceType and url to author, newest ReadTime first.
	 */
	public ArrayList<FavoriteItem> queryRecentHistory(int count) {
		if (database == null)
			return null;
		Cursor cur = null;
		try {
			cur = database
					.rawQuery(
							"select AbsoluteFileName,MarkPlace,MarkExcursion,SectOffset,Percentum,ChapterName,BookID,ReadTime,ChapterIndex,url ,extra_flag from "
									+ historyTable + " Where deleteFlag = 0 Order By ReadTime DESC limit 0,"
									+ count, null);
			if (cur != null) { // 游标不为空
				cur.moveToFirst();
				ArrayList<FavoriteItem> progresses = new ArrayList<FavoriteItem>();
				int countRow = cur.getCount();
				// The loop bound is clamped to the rows actually returned. Example: count 10 with
				// 3 live rows builds 3 items; count 0 builds none.
				if (countRow < count) {
					count = countRow;
				}

				for (int i = 0; i < count; i++) {
					FavoriteItem book = new FavoriteItem();
					book.setFilePath(cur.getString(0)); 
					book.setTimeText(cur.getString(1)); 
					book.setModifiedTime((long) cur.getInt(2)); 
					book.setPercent(cur.getInt(3)); 
					book.setPages(cur.getInt(4)); 
					book.setZipPath(cur.getString(5));
					book.setBookId(cur.getString(6)); 
					book.setSourceType(cur.getInt(8));
					book.setAuthor(cur.getString(9));
					book.setExtraFlag((long) cur.getInt(10));
					cur.moveToNext();
					progresses.add(book);
				}
				cur.close();

				return progresses;
			}
		} catch (Throwable e) {
			return null;
		} finally {
			closeCursor(cur);
		}
		return null;

	}
	
	/**
	 * Fills the caller's map with one FavoriteRecord per live row, keyed by BookID, or by path
	 * when BookID is empty or "0". Example: a local row with BookID "0" is keyed by its path, an
	 * online row with BookID "1234" by "1234". Returns true after a full pass and false on an
	 * error or a missing database.
	 */
	public boolean loadHistoryMap(HashMap<String, FavoriteRecord> hashMap) {		
		if (database == null)
			return false;
		Cursor cur = null;
		try {
			cur = database
					.rawQuery(
							"select AbsoluteFileName,BookID,ReadTime from "+historyTable+" Where deleteFlag = 0 Order By ReadTime "
									+ "DESC ", null);
			if (cur != null) { // 游标不为空
				cur.moveToFirst();
				int countRow = cur.getCount();

				for (int i = 0; i < countRow; i++) {
					FavoriteRecord record = new FavoriteRecord();
					record.key = cur.getString(0); 
					record.label = cur.getString(1); 
					record.timestamp = cur.getLong(2); 
					cur.moveToNext();
	
					if (TextUtils.isEmpty(record.label) || record.label.equals("0"))
						hashMap.put(record.key, record); 
					else
						hashMap.put(record.label, record); 
				}
				cur.close();

				return true;
			}
		} catch (Throwable e) {
			return false;
		} finally {
			closeCursor(cur);
		}
		return false;
	}

	/**
	 * Reads the first live row for a BookID using saveHistory's mapping in reverse, plus offset to
	 * checked and LastReadTime to publisher. The id is bound, so it needs no escaping; the result
	 * is null when no row exists or on error.
	 */
	public FavoriteItem queryHistoryByBookId(String bookID) {
		FavoriteItem result = null;
		if (database != null)
		{
			Cursor cur = null;
			try {				
				cur = database
						.rawQuery(
								"select MarkPlace,MarkExcursion,SectOffset,Percentum,ChapterName,ReadTime, ChapterIndex, offset, AbsoluteFileName ,LastReadTime from "
										+ historyTable + " where deleteFlag = 0 And BookID=?", new String[] {  bookID  });
				if (cur != null && cur.getCount() > 0) { // 游标不为空
					cur.moveToFirst();
					result = new FavoriteItem();
					result.setFilePath(cur.getString(8)); 
					result.setTimeText(cur.getString(0)); 
					result.setModifiedTime((long) cur.getInt(1)); 
					result.setPercent(cur.getInt(2)); 
					
					result.setPages(cur.getInt(3)); 
					result.setZipPath(cur.getString(4)); 
					result.setTimestamp(cur.getLong(5)); 
					result.setSourceType(cur.getInt(6));
					result.setChecked(cur.getInt(7));
					result.setPublisher(cur.getString(9));

				}
			} catch (Throwable e) {
				Logger.error(e);
			} finally {
				closeCursor(cur);
			}
		}
		return result;
	}

	/**
	 * Counts every history row, soft-deleted ones included, because there is no deleteFlag filter;
	 * 0 when the database is closed or the query fails.
	 */
	public int countHistory() {
		Cursor cur = null;
		int result = 0;
		if (database != null && database.isOpen()) {
			try {
				cur = database.rawQuery("select count(*) from "+historyTable, null);
				if (cur != null) {
					int count = cur.getCount();
					if (count == 1) {
						cur.moveToFirst(); 
						result = cur.getInt(0); 
					}
				}
			}  catch (Throwable e) {
				Logger.error(e);
			} finally {
				closeCursor(cur);
			}
		}
		return result;
	}

	/**
	 * Looks up the row by the relative path but puts the argument as passed into the returned
	 * item, so callers get back the path form they used.
	 */
	public FavoriteItem queryHistoryRecord(String filePath) {
		FavoriteItem result = null;
		if (database != null)
		{
			Cursor cur = null;
			try {				
				String relativePath = StorageUtils.toRelativePath(filePath);
				cur = database
						.rawQuery(
								"select MarkPlace,MarkExcursion,SectOffset,Percentum,ChapterName,ReadTime, ChapterIndex, offset,LastReadTime from "
										+ historyTable + " where deleteFlag = 0 And AbsoluteFileName=?", new String[] { relativePath });
				if (cur != null && cur.getCount() > 0) { // 游标不为空
					cur.moveToFirst();
					result = new FavoriteItem();
					result.setFilePath(filePath); 
					result.setTimeText(cur.getString(0)); 
					result.setModifiedTime((long) cur.getInt(1)); 
					result.setPercent(cur.getInt(2)); 
					result.setPages(cur.getInt(3)); 
					result.setZipPath(cur.getString(4)); 
					result.setTimestamp(cur.getLong(5)); 
					result.setSourceType(cur.getInt(6));
					result.setChecked(cur.getInt(7));
					result.setPublisher(cur.getString(8));

				}
			} catch (Throwable e) {
				Logger.error(e);
			} finally {
				closeCursor(cur);
			}
		}
		return result;
	}
	
	/**
	 * Returns chapter-table rows for a BookId and chapter index, or null when the database is
	 * missing or the query fails.
	 */
	public Cursor queryChapterRecord(String bookID, int chapterIndex) {
		Cursor cur = null;
		if (database != null) {
			try {
				cur = database.rawQuery("select * from "+chapterTable+" where BookId='"
						+ SqlEscape.escape(bookID).trim() + "' and ChapterIndex=" + chapterIndex + ";", null);
			} catch (Exception e) {

			}
		}
		return cur;

	}

	/**
	 * The columns come back in the order ChapterIndex, SiteID, BookID, SiteFlag.
	 */
	public Cursor queryChapterRecordByFile(String filePath) {
		Cursor cur = null;
		if (database != null)
		{
			try {
				filePath = StorageUtils.toRelativePath(filePath);
				cur = database.rawQuery("select ChapterIndex, SiteID, BookID, SiteFlag from "+chapterTable+" where AbsoluteFileName='"
					+ SqlEscape.escape(filePath) + "';", null);
			} catch (Exception e) {
	
			}
		}
		return cur;
	}
	

	
	
	/**
	 * Returns the folder name of the book recorded in the chapter table for this path, or null.
	 */
	public String getChapterRecordBookId(String path) {
		String bookId = null;
		if (database != null)
		{
			Cursor cur = null;
			try {
				String relativePath = path;
				// External paths are matched unconverted, others after the relative conversion.
				if (!(new NdbLocator(path)).isExternal())
					relativePath = StorageUtils.toRelativePath(path);
				
				cur = database
						.rawQuery(
								"select BookID from "+chapterTable+" where AbsoluteFileName='"
										+ SqlEscape.escape(relativePath) + "'", null);
				if (cur != null) {
					// 游标不为空
					if (cur.getCount() > 0) {
						cur.moveToFirst();
						String textBookId = cur.getString(0);
						// A result is produced only when the stored BookID is non-empty, and the
						// folder name comes from the path argument, not from the id.
						bookId = getBookFolderName(path, textBookId);
					}
				}
			} catch (Throwable e) {

			} finally {
				if (cur != null && !cur.isClosed()) {
					try {
						cur.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return bookId;
	}

	/**
	 * Returns the name of the directory that holds the file, or null when textBookId is null or
	 * empty. Example: "/books/Alpha/book.epub" gives "Alpha"; a path with no slash comes back
	 * unchanged; "/book.epub" gives the empty string, because the part before the last slash is
	 * empty.
	 */
	public static String getBookFolderName(String epubPath, String textBookId) {
		String bookId = epubPath;
		if (textBookId == null || textBookId.equals(""))
			bookId = null;
		else {
			int endIndex = epubPath.lastIndexOf("/");
			if (endIndex >= 0) {
				String epubFolder = epubPath.substring(0, endIndex);
				int beginIndex = epubFolder.lastIndexOf("/") + 1;
				bookId = epubFolder.substring(beginIndex);
			}
		}
		return bookId;
	}
	
	
	/**
	 * Returns live rows of the given type whose BookID equals the first argument, escaped and
	 * trimmed.
	 */
	public Cursor queryHistoryByTypeAndBook(String siteId, String groupId, int type) {
		Cursor cur = null;
		if (database != null)
		{
			try {
				cur = database.rawQuery("select * from "+historyTable+" where deleteFlag = 0 "
						+ " And type = " + type
						+ " And BookID = '"
						+ SqlEscape.escape(siteId).trim() + "' ;", null);
			} catch (Exception e) {

			}
		}

		return cur;

	}
	
	
	/**
	 * Values are bound, and deleted rows are included; note that the book id comes first in the
	 * parameters but binds to the second placeholder.
	 */
	public Cursor queryHistoryBySiteAndBook(String bid, String sid) {
		Cursor cur = null;
		if (database != null)
		{
			try {
				cur = database.rawQuery("select * from "+historyTable+" where "
						+ "SiteID = ?"
						+ " And BookID = ? ;", new String[] { String.valueOf(sid), String.valueOf(bid) });
			} catch (Exception e) {

			}
		}

		return cur;

	}
	

	/**
	 * Calls clearNewUpdate for each path inside one transaction. Android transactions nest and
	 * clearNewUpdate catches its own errors, so a failing path is skipped and the rest still
	 * commit. The effect is NewUpDate = -1 per path; deleteFlag is not touched. A null or empty
	 * list returns false.
	 */
	public boolean markHistoriesDeleted(ArrayList<String> markHistories) {
		if (database == null)
			return false;
		if (markHistories == null || markHistories.size() == 0)
			return false;
		
		try {
			database.beginTransaction();
			for(int i = 0; i  < markHistories.size(); i ++) {					
				clearNewUpdate(markHistories.get(i));
			}	
			database.setTransactionSuccessful();
		} catch (Exception e) {
			return false;
		} finally {
			database.endTransaction();
		}
		return true;
	}
	
	/**
	 * Uses the same batching as markHistoriesDeleted, applying markNoteNewUpdate to each file.
	 */
	public boolean markNotesDeletedBatch(ArrayList<String> NoteFiles) {
		if (database == null)
			return false;
		if (NoteFiles == null || NoteFiles.size() == 0)
			return false;
		
		try {
			database.beginTransaction();
			for(int i = 0; i  < NoteFiles.size(); i ++) {					
				markNoteNewUpdate(NoteFiles.get(i));
			}	
			database.setTransactionSuccessful();
		} catch (Exception e) {
			return false;
		} finally {
			database.endTransaction();
		}
		return true;
	}

	/**
	 * Returns null rather than an empty list when no live row has a url, so callers must check for
	 * null.
	 */
	public ArrayList<String> queryBookIdsWithUrl() {
		ArrayList<String> retList = null;
		if (database != null)
		{
			Cursor cur = null;
			try {
				cur = database.rawQuery(" Select BookID from " + historyTable + " WHERE deleteFlag = 0 And ((not (url isNull)) And (url <> '')) Order By BookID ", null);
				if (cur != null && cur.getCount() > 0) {
					retList = new ArrayList<String>();
					cur.moveToFirst();
					for (int i = 0; i < cur.getCount(); i ++) {
						retList.add(cur.getString(0));
						cur.moveToNext();
					}
				}
			} catch (Exception e) {
				return null;
			} finally {
				if (cur != null && !cur.isClosed()) {
					try {
						cur.close();
					} catch (Exception e) {
						Logger.trace(e);
					}
				}
			}
		}
		return retList;
	}
	
	/**
	 * Returns live online rows of type 0, sorted by BookID.
	 */
	public Cursor queryOnlineBooks() {
		Cursor cur = null;
		if (database != null)
		{
			try {
				cur = database.rawQuery(" Select * from " + historyTable + " WHERE deleteFlag = 0 And ((not (url isNull)) And (url <> '')) And type = 0 Order By BookID ", null);				
			} catch (Exception e) {

			}
		}
		return cur;
	}
	
	/**
	 * bookIds goes verbatim inside IN (...), so the caller must pass a ready comma-separated list
	 * and quote string ids itself. An empty or null value drops the filter and returns every live
	 * online type 0 row, newest first.
	 */
	public Cursor queryOnlineBooksByIds(String bookIds){
		Cursor cur = null;
		if (database != null) {
			try {
				cur = database.rawQuery(" Select * from " + historyTable + " WHERE deleteFlag = 0 And ((not (url isNull)) And (url <> '')) And type = 0" 
						+ (TextUtils.isEmpty(bookIds) ? "" : " And BookID in (" + bookIds + ")") + " Order By LastReadTime DESC", null);				
			} catch (Exception e) { }
		}
		return cur;
	}
	
	/**
	 * Matches extra_flag equal to ResTypes.ID_ALPHA or the literal '250251', with no deleteFlag
	 * filter; saveVoiceRecord writes ID_ALPHA for items that are not novels.
	 */
	public Cursor queryVoiceHistory() {
		Cursor cur = null;
		if (database != null) {
			try {
				cur = database.rawQuery(" Select * from " + historyTable + " WHERE extra_flag='" + ResTypes.ID_ALPHA + "' or  extra_flag='250251'" , null);				
			} catch (Throwable e) { }
		}
		return cur;
	}
	
	

	/**
	 * Returns one entry per live online note, so a book with several notes repeats in the list;
	 * null when there are none.
	 */
	public ArrayList<String> queryNoteBookIds() {
		ArrayList<String> retList = null;
		if (database != null)
		{
			Cursor cur = null;
			try {
				cur = database.rawQuery(" Select BookID from " + bookNoteTable + " WHERE deleteFlag = 0 And ((not (url isNull)) And (url <> '')) Order By BookID ", null);
				if (cur != null && cur.getCount() > 0) {
					retList = new ArrayList<String>();
					cur.moveToFirst();
					for (int i = 0; i < cur.getCount(); i ++) {
						retList.add(cur.getString(0));
						cur.moveToNext();
					}
				}
			} catch (Exception e) {
				return null;
			} finally {
				closeCursor(cur);
			}
		}
		return retList;
	}
	
	
	/**
	 * Each key joins the escaped BookID, ChapterIndex, noteBeginLocation and noteEndLocation with
	 * no separator. Example: BookID "12", chapter 3 and range 45 to 60 give "1234560".
	 */
	public ArrayList<String> queryNoteBookKeys() {
		ArrayList<String> retList = null;
		if (database != null)
		{
			Cursor cur = null;
			try {
				cur = database.rawQuery(" Select BookID, ChapterIndex, noteBeginLocation, noteEndLocation from " + bookNoteTable + " WHERE deleteFlag = 0 And ((not (url isNull)) And (url <> '')) Order By BookID ", null);
				if (cur != null && cur.getCount() > 0) {
					retList = new ArrayList<String>();
					cur.moveToFirst();
					for (int i = 0; i < cur.getCount(); i ++) {
						retList.add(SqlEscape.escape(cur.getString(0)) + 
								cur.getInt(1) + cur.getLong(2) + cur.getLong(3));
						cur.moveToNext();
					}
				}
			} catch (Exception e) {
				return null;
			} finally {
				closeCursor(cur);
			}
		}
		return retList;
	}
		
	
	public static String getDbName() {
		return dbName;
	}

	/**
	 * Exposes the literal table name, spelling included, for SQL built outside this class.
	 */
	public static String getHistoryTableName() {
		return historyTable;
	}

	public static String getChapterRecordTableName() {
		return chapterTable;
	}
	
	public static String getBookNoteTableName(){
		return bookNoteTable;
	}

	
	/**
	 * With a url, notes are matched by BookId, parsed from the url when id is empty; without one,
	 * by path, converted unless external. migrateHistoryToNotes passes an empty url to force the
	 * path branch.
	 */
	public Cursor queryNotesByBookOrFile(String filePath, String id, String url) {
		Cursor cursor = null;
		if (database != null) {
			try {
				
				if (url != null && !url.equals("")) {
					if (StringUtils.isEmpty(id))
						id = AppUtil.parseBookId(url);
					cursor = database.rawQuery("select * from " + bookNoteTable + " where deleteFlag = 0 And BookId = '" + SqlEscape.escape(id) + "';", null);
				} else {
					if (!(new NdbLocator(filePath)).isExternal())
						filePath = StorageUtils.toRelativePath(filePath);
					cursor = database.rawQuery("select * from " + bookNoteTable + " where deleteFlag = 0 And AbsoluteFileName='" + SqlEscape.escape(filePath) + "';", null);
				}
			} catch (Exception e) {
				Logger.error(e);
			}
		}
		return cursor;
	}
	
	
	// Notes of an online book whose url starts with db_web_book, including deleted ones.
	public Cursor queryWebBookNotes(String bookId) {
		Cursor cursor = null;
		if (database != null) {
			try {
				
				// An empty bookId skips the query and returns null.
				if (!TextUtils.isEmpty(bookId)) {
					cursor = database.rawQuery("select * from " + bookNoteTable + " where BookId = '" 
							+ SqlEscape.escape(bookId) + "' and url like 'db_web_book%';", null);
				}
			} catch (Exception e) {
				Logger.error(e);
			}
		}
		return cursor;
	}
	
	/**
	 * With a url, the notes are narrowed to one chapter by BookId and ChapterIndex, using id as
	 * given. Without one, they are matched by path and then by ChapterName or ChapterIndex
	 * depending on how the path ends, mirroring the delete keys in saveNote.
	 */
	public Cursor queryNotesFiltered(String filePath, String id, String url, int chapterIndex, String chapterName) {
		Cursor cursor = null;
		if (database != null) {
			try {
				if (!(new NdbLocator(filePath)).isExternal())
					filePath = StorageUtils.toRelativePath(filePath);
				
				if (url != null && !url.equals("")) 
					cursor = database.rawQuery("select * from "+bookNoteTable+" where deleteFlag = 0 And BookId = '" + SqlEscape.escape(id) + "' And ChapterIndex = "+ chapterIndex + ";", null);
				else {
					if (filePath.toLowerCase().endsWith("")) {
						cursor = database.rawQuery("select * from "+bookNoteTable+" where deleteFlag = 0 And AbsoluteFileName='" + SqlEscape.escape(filePath) + "' And ChapterName = '" + SqlEscape.escape(chapterName) + "';", null);
					} else if (filePath.toLowerCase().endsWith("") || filePath.toLowerCase().endsWith(".epub") ||filePath.toLowerCase().endsWith(".zip")) {
						cursor = database.rawQuery("select * from "+bookNoteTable+" where deleteFlag = 0 And AbsoluteFileName='" + SqlEscape.escape(filePath) + "' And ChapterIndex = "+ chapterIndex + ";", null);
					} else {
						cursor = database.rawQuery("select * from "+bookNoteTable+" where deleteFlag = 0 And AbsoluteFileName='" + SqlEscape.escape(filePath) + "';", null);
					}
				}			
			} catch (Exception e) {
				Logger.error(e);
			}
		}
		return cursor;
	}
	
	/**
	 * Soft-deletes one note by its autoincrement id.
	 */
	public boolean markNoteDeleted(int _id) {
		boolean result = false;
		if (database != null) {
			try {
				database.execSQL("Update " + bookNoteTable + " Set deleteFlag = 1 , LastReadTime = datetime('now', 'localtime') where id = " + _id + ";");
				result = true;
			} catch (Exception e) {}
		}
		return result;
	}
	
	
	/**
	 * Hard-deletes one note. An empty or "0" epubid means a local file, matched by path and start
	 * location; otherwise BookID, ChapterIndex and start location identify it, the key saveNote
	 * uses for online notes.
	 */
	public boolean removeNote(String epubid, String filePath, int chapterIndex, long noteBeginLocation) {
		boolean result = false;
		if (database != null) {
			try {
				if (StringUtils.isEmpty(epubid) || epubid.equals("0"))
					database.execSQL("DELETE FROM " + bookNoteTable + " where AbsoluteFileName = ? AND noteBeginLocation = "+ noteBeginLocation + ";", new Object[] { String.valueOf(filePath) });
				else
					database.execSQL("DELETE FROM " + bookNoteTable + " where BookID = ? AND ChapterIndex = "+ chapterIndex + " AND noteBeginLocation = "+ noteBeginLocation + ";", new Object[] { epubid });
				result = true;
			} catch (Exception e) { }
		}
		return result;
	}
	
	/**
	 * noteIds must be a non-null comma-separated list of numeric ids; it goes verbatim into IN
	 * (...), and a null value throws before the try.
	 */
	public boolean markNotesDeletedByIds(String noteIds) {
		boolean result = false;
		if (!noteIds.equals("") && database != null) {
			try {
				database.execSQL("Update " + bookNoteTable + " Set deleteFlag = 1 , LastReadTime = datetime('now', 'localtime') where id In (" + noteIds + ");");
				result = true;
			} catch (Exception e) { }
		}
		return result;
	}

	/**
	 * Changes the text and LastReadTime of a note by id and leaves its deleteFlag as it is.
	 */
	public boolean updateNoteContent(Bookmark bookmark) {
		boolean result = false;
		if (database != null && bookmark != null) {
			try {
				database.execSQL(" Update " + bookNoteTable + " Set noteContent = '" + SqlEscape.escape(bookmark.getNoteContent()) + "' , LastReadTime = datetime('now', 'localtime')  Where id = " + bookmark.getId() + ";");
				result = true;
			} catch (Exception e) { }
		}
		return result;
	}

	/**
	 * Changes only the color; unlike updateNoteContent, it does not refresh LastReadTime.
	 */
	public boolean updateNoteColor(Bookmark bookmark) {
		boolean result = false;
		if (database != null && bookmark != null) {
			try {
				database.execSQL(" Update " + bookNoteTable + " Set color = " + bookmark.getColor() + " Where id = " + bookmark.getId() + ";");
				result = true;
			} catch (Exception e) {}
		}
		return result;
	}

	/**
	 * Returns live local notes of a file; url must be null or empty, so online notes that share
	 * the path are left out.
	 */
	public Cursor queryNoteByFile(String filePath) {
		Cursor cursor = null;
		try {
			filePath = StorageUtils.toRelativePath(filePath);
			cursor = database.rawQuery(" SELECT * FROM " + bookNoteTable + " where deleteFlag = 0 And (url isNull Or url = '') And AbsoluteFileName='" + SqlEscape.escape(filePath) + "';", null);
		} catch (Exception e) {}
		return cursor;
	}
	
	 /**
	  * Not wrapped in a try, so query errors and a null database reach the caller.
	  */
	 public Cursor queryNotesByBook(String bookId){
		return database.rawQuery("SELECT * FROM " + bookNoteTable + " WHERE deleteFlag = 0 And (Not url isNull) And url <> '' And BookId = '" + SqlEscape.escape(bookId) + "'", null);
	}

	/**
	 * The id list is escaped as one string, so it should hold only numbers and commas.
	 */
	public Cursor queryNotesByIds(String noteIds) {
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(" SELECT * FROM " + bookNoteTable + " where deleteFlag = 0 And id In(" + SqlEscape.escape(noteIds) + ");", null);
		} catch (Exception e) {
			Logger.error(e);
		}
		return cursor;
	}

	public Cursor queryNoteById(int id) {
		Cursor cursor = null;
		if (database != null) {
			try {
				cursor = database.rawQuery(" SELECT * FROM " + bookNoteTable + " where deleteFlag = 0 And id = " + id + " ;", null);
			} catch (Exception e) {
				Logger.error(e);
			}
		}
		return cursor;
	}
	
	/**
	 * Uses the same filter as queryHistoryByTypeAndBook, without a database null check; a missing
	 * handle is caught, logged and returns null.
	 */
	public Cursor queryHistoryByTypeAndBookId(String bookId, int type) {
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(" SELECT * FROM " + historyTable + " where deleteFlag = 0 "
					+ " And type = " + type
					+ " And BookId = '"
					+ SqlEscape.escape(bookId).trim() + "' ;", null);
		} catch (Exception e) {
			Logger.error(e);
		}
		return cursor;
	}
	
	/**
	 * Matches a live online row by BookId, or any live row by path, so a book can be found with
	 * whichever identity the caller has.
	 */
	public Cursor queryHistoryByBookOrFile(String id, String filePath){
		Cursor cursor = null;
		try {
			if (!(new NdbLocator(filePath)).isExternal())
				filePath = StorageUtils.toRelativePath(filePath);
			cursor = database.rawQuery(" SELECT * FROM " + historyTable + " where deleteFlag = 0 And ((not url isNull And url <> '' And BookId = '" + SqlEscape.escape(id).trim() + "') Or (AbsoluteFileName='" + SqlEscape.escape(filePath) + "'));", null); 
		} catch (Exception e) {
			Logger.error(e);
		}
		return cursor;
	}
	
	public void replaceHistoryFromSql(String filePath, String sql){
		if (database == null || !database.isOpen())
			return;
		try {
			
			sql += "',MarkPlace,MarkExcursion,SectOffset,NewUpDate,ReadTime,ReadNum,Percentum,ChapterName,ChapterIndex,SiteID,BookID,SiteFlag,LastReadTime,url,offset,type,deleteFlag,SCREEN_SHOT_PATH from histroy where AbsoluteFileName ='" + filePath + "' and deleteFlag=0";  
			database.execSQL(sql);
			
			sql =  filePath + "' and deleteFlag=0";
			database.execSQL(sql);
			
		} catch (Exception e) {
			Logger.error(e);
		}		
	}
	
	public void replaceNoteFromSql(String path, String sql){
		if (database == null || !database.isOpen())
			return;
		try {
			sql += "',MarkPlace,MarkExcursion,SectOffset,NewUpDate,ReadTime,ReadNum,Percentum,ChapterName,ChapterIndex,SiteID,BookID,SiteFlag,LastReadTime,url,offset,noteBeginLocation,noteEndLocation,color,noteContent,type,deleteFlag from BookNote where AbsoluteFileName ='" + path + "' and deleteFlag=0";
			database.execSQL(sql);
			sql = path + "' and deleteFlag=0";
			database.execSQL(sql);
			
		} catch (Exception e) {
			Logger.error(e);
		}		
	}
	
	/**
	 * Moves a book's records from oldPath to newPath: first the history row through
	 * addHistoryFromFile, then every live note, rebuilt from BookNote columns and saved under
	 * newPath, and last the old notes are soft-deleted. An error is logged and stops the copy part
	 * way.
	 */
	public void migrateHistoryToNotes(String oldPath, String newPath) {
		Cursor cursor = null;
		try {
			addHistoryFromFile(oldPath, newPath);
			cursor = queryNotesByBookOrFile(oldPath, "", "");
			if (cursor != null && cursor.getCount() > 0) {	
				BookNote note;
				int COUNT = cursor.getCount();
				// Notes are copied from the last cursor row back to the first, so moveToPrevious
				// walks exactly COUNT rows.
				cursor.moveToLast();
				for (int i = 0; i < COUNT; i ++) {
					note = new BookNote();
					// Positions follow the BookNote create layout: id 0, MarkPlace 2,
					// MarkExcursion 3, SectOffset 4, ReadTime 6, Percentum 8, ChapterName 9,
					// ChapterIndex 10, BookID 12, LastReadTime 14, url 15, note range 17 and 18,
					// color 19, content 20, type 21, deleteFlag 22.
					note.setId(cursor.getInt(0));
					note.setBookId(cursor.getString(12));
					note.setPages(cursor.getInt(8));
					note.setTimestamp(cursor.getLong(6));
					note.setModifiedTime(cursor.getLong(3));
					note.setTimeText(cursor.getString(2));
					note.setPercent(cursor.getInt(4));
					note.setZipPath(cursor.getString(9));
					note.setSourceType(cursor.getInt(10));
					note.setPublisher(cursor.getString(14));
					note.setNoteBeginLocation(cursor.getLong(17));
					note.setNoteEndLocation(cursor.getLong(18));
					note.setColor(cursor.getInt(19));
					note.setNoteContent(cursor.getString(20));
					note.setAuthor(cursor.getString(15));
					note.setStatus(cursor.getInt(21));
					note.setDeleteFlag(cursor.getInt(22));
					note.setFilePath(newPath);
					
					saveNote(note);
					cursor.moveToPrevious();
				}
				// Inside the count check, so old notes are marked only when some were found.
				markNotesDeleted(oldPath);
			}
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			closeCursor(cursor);
		}		
	}
	
	/**
	 * Copies the live history row of oldPath to newPath and soft-deletes the old row. Columns are
	 * read by position into the item fields that saveHistory expects. LastReadTime goes to
	 * publisher so the original time is kept, and version 1 gives the new row NewUpDate = 1.
	 */
	public void addHistoryFromFile(String oldPath, String newPath) {
		Cursor cursor = null;
		if (database == null)
			return;
		try {
			cursor = database.rawQuery("select AbsoluteFileName,MarkPlace,MarkExcursion,SectOffset,Percentum,ChapterName,BookID,ReadTime,ChapterIndex,url,offset, type, deleteFlag, SiteID, SiteFlag, NewUpDate, LastReadTime from histroy where deleteFlag = 0 And AbsoluteFileName='" + SqlEscape.escape(StorageUtils.toRelativePath(oldPath)) + "';", null);
			if (cursor != null && cursor.getCount() > 0) {				
				cursor.moveToFirst();
				FavoriteItem item = new FavoriteItem();
				item.setFilePath(cursor.getString(0));
				item.setTimeText(cursor.getString(1)); 
				item.setModifiedTime((long) cursor.getInt(2)); 
				item.setPercent(cursor.getInt(3)); 
				item.setPages(cursor.getInt(4)); 
				item.setZipPath(cursor.getString(5));
				item.setBookId(cursor.getString(6)); 
				item.setTimestamp(cursor.getLong(7)); 
				item.setSourceType(cursor.getInt(8));
				item.setAuthor(cursor.getString(9));
				item.setChecked(cursor.getInt(10));
				item.setStatus(cursor.getInt(11));
				item.setDeleteFlag(cursor.getInt(12));
				item.setGroupId(cursor.getString(13));
				item.setBookType(cursor.getInt(14));
				item.setVersion(1);
				item.setPublisher(cursor.getString(16));
				item.setFilePath(newPath);
				
				// For image files, ChapterName is reset to the new file name. Example:
				// "/pics/a/cover.jpg" stores "cover.jpg".
				if ((AppUtil.endsWithAnySuffix(newPath, R.array.fileEndingImage)))
					item.setZipPath(newPath.substring(newPath.lastIndexOf('/') + 1));
				
				// saveHistory converts newPath and replaces any row already stored there before
				// the old row is marked deleted.
				saveHistory(item);
				markHistoryDeletedByFile(oldPath);
			}
		} catch (Throwable e) {
			return;
		} finally {
			closeCursor(cursor);
		}
	}
	
	/**
	 * Returns all live history rows, or null when the database is missing, closed or the query
	 * fails.
	 */
	public Cursor queryActiveHistory() {
		Cursor cur = null;
		try {
			if (database != null && database.isOpen()) {
				cur = database.rawQuery(" SELECT * "
						+ " FROM " + historyTable
						+ " where deleteFlag = 0;", null);
			}
		} catch (Exception e) {
			Logger.error(e);
		}
		return cur;
	}

	/**
	 * Example: count 20 returns the 20 most recently read live rows with Percentum under 100; a
	 * count of 0 or less returns all of them.
	 */
	public Cursor queryUnfinishedByPercent(int count) {
		Cursor cursor = null;
		if (database != null) {
			try {
				cursor = database.rawQuery(" SELECT * FROM " + historyTable +
						" Where deleteFlag = 0 And Percentum < 100 " +
						" Order By LastReadTime DESC" +
						(count > 0 ? (" LIMIT " +  count) : "") + 
						";", null);
			} catch (Exception e) {
				Logger.warn(e);
			}
		}
		return cursor;
	}
	
	/**
	 * SQLite column names ignore case, so bookId here matches the BookID column.
	 */
	public boolean markHistoryDeletedByType(int type, String bookId){
		boolean result = false;
        if (database != null) { 
            try {
                database.execSQL("Update " + historyTable + " Set deleteFlag = 1 , LastReadTime = datetime('now', 'localtime') where type =" + type + " and bookId = '" +SqlEscape.escape(bookId)+"';");
            } catch (Exception e) {
            	Logger.warn(e);
                return result;
            }
            result = true;
            AppUtil.setBooleanSetting(true, ApplicationInit.appContext);
        }
		return result;
	}
	
	public boolean isOpen(){
		return database != null && database.isOpen();
	}
	
	/**
	 * Inserts every item in one transaction through one compiled statement, using saveHistory's
	 * mapping but without deleting existing rows. A null or empty list counts as success. If any
	 * insert returns a negative row id, the method returns false and the finally block ends the
	 * transaction unmarked, so the whole batch is rolled back.
	 */
	public boolean insertHistoryBatch(ArrayList<FavoriteItem> histories) {
		if (histories == null || histories.size() <= 0 || database == null)
			return true;
		try {
			// The LastReadTime placeholder turns an empty string into NULL and then into the
			// current local time. Example: an empty publisher binds "" and the row stores the
			// current local time; a preset value is stored as bound.
			SQLiteStatement statement = database.compileStatement("insert into histroy(AbsoluteFileName, MarkPlace,MarkExcursion,SectOffset,ReadTime,Percentum,ChapterName,ChapterIndex,SiteID,BookID,SiteFlag,LastReadTime,url,offset,type,NewUpDate)values(?,?,?,?,?,?,?,?,?,?,?,ifnull(nullif(?, ''), datetime('now', 'localtime')),?,?,?,?)");
			
			database.beginTransaction();
			String filePath, uttAddTime;
			for (FavoriteItem item: histories) {
				// Paths are always made relative here, with no NdbLocator check.
				filePath = StorageUtils.toRelativePath(item.getFilePath());
				uttAddTime = item.getPublisher();
				if (StringUtils.isEmpty(uttAddTime))
					uttAddTime = "";
				statement.bindString(1, filePath);
				statement.bindString(2, SqlEscape.escape(item.getTimeText()).trim());
				statement.bindLong(3, item.getModifiedTime());
				statement.bindLong(4, item.getPercent());
				statement.bindLong(5, item.getTimestamp());
				statement.bindLong(6, item.getPages());
				statement.bindString(7, SqlEscape.escape(item.getZipPath()).trim());
				statement.bindLong(8, item.getSourceType());
				statement.bindString(9, SqlEscape.escape(item.getGroupId()).trim());
				statement.bindString(10, SqlEscape.escape(item.getBookId()).trim());
				statement.bindLong(11, item.getBookType());
				statement.bindString(12, uttAddTime);
				statement.bindString(13, SqlEscape.escape(item.getAuthor()).trim());
				statement.bindLong(14, item.getChecked());
				statement.bindLong(15, item.getStatus());
				statement.bindLong(16, item.getVersion());
				if (statement.executeInsert() < 0)
					return false;
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			Logger.error(e);
			return false;
		} finally {
			if (database != null)
				database.endTransaction();
		}
		return true;
	}

	/**
	 * Builds, but does not run, one insert into webBookChapter with every text value escaped and
	 * quoted; callers collect these buffers for execSqlList. With the unique index on (siteid,
	 * bookid, chapternum), a chapter number the book already has makes that statement fail.
	 */
	public StringBuffer buildWebChapterInsertSql(String siteId, String bookId, long chapterId, String 
			mainchapterid, int seriNum, String name, String textPath, String url, String source){
		StringBuffer sb = new StringBuffer();
		sb.append("insert into webBookChapter(siteid, bookid, chapterid, mainchapter, chapternum, chapterName, textpath, url, source)values(");
		sb.append("'" + SqlEscape.escape(siteId) 				+	"'" + ",");
		sb.append("'" + SqlEscape.escape(bookId) 				+   "'" + ",");
		sb.append(chapterId 				+           ",");
		sb.append("'" + SqlEscape.escape(mainchapterid) 		+   "'" + ",");
		sb.append(seriNum                             + ",");
		sb.append("'" + SqlEscape.escape(name) 	+	"'" + ",");
		sb.append("'" + SqlEscape.escape(textPath) 	+	"'" + ",");
		sb.append("'" + SqlEscape.escape(url)        +   "'" + ",");
		sb.append("'" + SqlEscape.escape(source)     +   "'" + ");");
		return sb;
	}
	
	public void updateWebChapterSql(String siteid, String bookid, long chapterid, String path){
		StringBuffer sb = new StringBuffer();
		sb.append(SqlEscape.escape(path) 	+	"'");
		sb.append(" where siteid=");
		sb.append("'" + SqlEscape.escape(siteid) 				+	"'");
		sb.append(" and bookid=");
		sb.append("'" + SqlEscape.escape(bookid) 				+	"'");
		sb.append(" and chapterid=");
		sb.append(chapterid);
		sb.append(";");
		
		if (database == null){
			Log.e("HistoryDB execSqlCmd", "db null");
			return;
		}
		try {
			database.execSQL(sb.toString());
		} catch (Exception e) {
			Logger.error(e);
		}
	}
	
	/**
	 * Runs any SQL the caller supplies; failures are logged and swallowed, so the caller gets no
	 * signal.
	 */
	public void execSqlCmd(String sql){
		if (database == null){
			Log.e("HistoryDB execSqlCmd", "db null");
			return;
		}
		try {
			database.execSQL(sql);
		} catch (Exception e) {
			Logger.error(e);
		}
	}
	
	/**
	 * Runs each buffered statement and skips any that throws, so a duplicate chapter insert is
	 * simply left out. With enableTrans, the statements that succeed commit together; without it,
	 * each commits on its own. A null or empty list, or a missing database, only logs.
	 */
	public void execSqlList(List<StringBuffer> updateDbSqlLst, boolean enableTrans){
		if (updateDbSqlLst == null || updateDbSqlLst.size() == 0){
			Log.e("HistoryDB execSqlCmd", "updateDbSqlLst null");
			return;
		}
		if (database == null){
			Log.e("HistoryDB execSqlCmd", "db null");
			return;
		}
		
		try {
			if (enableTrans)
				database.beginTransaction();
			for (StringBuffer sb : updateDbSqlLst) {
				try {
					database.execSQL(sb.toString());
				} catch (Exception e) {
					continue;
				}
			}
			if (enableTrans)
				database.setTransactionSuccessful();

		} catch (Exception e) {
			Logger.error(e);
		} finally {
			if (database != null && enableTrans) {
				try {
					database.endTransaction();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Columns are read by position in webBookChapter's create order: siteid 0, bookid 1, chapterid
	 * 2, chapternum 3, mainchapter 4, chapterName 5, textpath 6, url 7, source 8. Returns null
	 * when nothing matches or on error, and the cursor is always closed.
	 */
	public DbWebChapter queryWebChapterById(String bookID, String siteId, long chapterId){
		Cursor cur = null;
		DbWebChapter dbWebChapter = null;
		try {
			cur = database.rawQuery(" SELECT * "
					+ " FROM webBookChapter"
					+ " where bookId=?"
					+ " And siteId=?"
					+ " And chapterid=" + chapterId
					+ ";", new String[] { String.valueOf(bookID), String.valueOf(siteId) });
			if(cur != null && cur.getCount()>0){
				cur.moveToFirst();
				dbWebChapter = new DbWebChapter();
				dbWebChapter.webChp = new WebChapter();
				dbWebChapter.siteId = cur.getString(0);
				dbWebChapter.bookId = cur.getString(1);
				dbWebChapter.webChp.setId(cur.getLong(2));
				dbWebChapter.webChp.setSeri_number(cur.getInt(3));
				dbWebChapter.webChp.setMainchapterid(cur.getString(4));
				dbWebChapter.webChp.setName(cur.getString(5));
				dbWebChapter.filePath = cur.getString(6);
				dbWebChapter.webChp.setUrl(cur.getString(7));
				dbWebChapter.webChp.setSource(cur.getString(8));
			}
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			if(cur != null)
				cur.close();
		}
		return dbWebChapter;
	}
	
	/**
	 * Looks a chapter up by number instead of id; while the unique index exists, at most one row
	 * matches a given site, book and number.
	 */
	public DbWebChapter queryWebChapterByNumber(String bookID, String siteId, int chapternum){
		Cursor cur = null;
		DbWebChapter dbWebChapter = null;
		try {
			cur = database.rawQuery(" SELECT * "
					+ " FROM webBookChapter"
					+ " where bookId=?"
					+ " And siteId=?"
					+ " And chapternum=" + chapternum
					+ ";", new String[] { String.valueOf(bookID), String.valueOf(siteId) });
			if(cur != null && cur.getCount()>0){
				cur.moveToFirst();
				dbWebChapter = new DbWebChapter();
				dbWebChapter.webChp = new WebChapter();
				dbWebChapter.siteId = cur.getString(0);
				dbWebChapter.bookId = cur.getString(1);
				dbWebChapter.webChp.setId(cur.getLong(2));
				dbWebChapter.webChp.setSeri_number(cur.getInt(3));
				dbWebChapter.webChp.setMainchapterid(cur.getString(4));
				dbWebChapter.webChp.setName(cur.getString(5));
				dbWebChapter.filePath = cur.getString(6);
				dbWebChapter.webChp.setUrl(cur.getString(7));
				dbWebChapter.webChp.setSource(cur.getString(8));
			}
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			if(cur != null)
				cur.close();
		}
		return dbWebChapter;
	}
	
	/**
	 * count(*) always returns one row, so 0 means the book has no stored chapters or the query
	 * failed.
	 */
	public int countWebChapters(String siteId, String bookID){
		Cursor cur = null;
		int count = 0;
		try {
			cur = database.rawQuery(" SELECT count(*) "
					+ " FROM webBookChapter"
					+ " where bookId=?"
					+ " And siteId=?"
					+ ";", new String[] { String.valueOf(bookID), String.valueOf(siteId) });
			if(cur != null && cur.getCount()>0){
				cur.moveToFirst();
				count = cur.getInt(0);
			}
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			if(cur != null)
				cur.close();
		}
		return count;
	}
	
	/**
	 * Returns at most count chapters with chapternum at or above seri_number. Example: seri_number
	 * 10 and count 5 give up to five rows numbered 10 or higher; an empty list means no match or
	 * an error.
	 */
	public List<DbWebChapter> queryWebChapterRange(String bookID, String siteId, int seri_number, int count){
		Cursor cur = null;
		List<DbWebChapter> lst = new ArrayList<DbWebChapter>();
		try {
			cur = database.rawQuery(" SELECT * "
					+ " FROM webBookChapter"
					+ " where bookId=?"
					+ " And siteId=?"
					+ " And chapternum >=" + seri_number
					+ " limit " + count
					+ ";", new String[] { String.valueOf(bookID), String.valueOf(siteId) });
			if(cur != null && cur.getCount()>0){
				cur.moveToFirst();
				for(int i=0;i<cur.getCount();i++){
					DbWebChapter dbWebChapter = new DbWebChapter();
					dbWebChapter.webChp = new WebChapter();
					dbWebChapter.siteId = cur.getString(0);
					dbWebChapter.bookId = cur.getString(1);
					dbWebChapter.webChp.setId(cur.getLong(2));
					dbWebChapter.webChp.setSeri_number(cur.getInt(3));
					dbWebChapter.webChp.setMainchapterid(cur.getString(4));
					dbWebChapter.webChp.setName(cur.getString(5));
					dbWebChapter.filePath = cur.getString(6);
					dbWebChapter.webChp.setUrl(cur.getString(7));
					dbWebChapter.webChp.setSource(cur.getString(8));
					lst.add(dbWebChapter);
					cur.moveToNext();
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			if(cur != null)
				cur.close();
		}
		return lst;
	}
	
	/**
	 * Returns all stored chapters of one book, or an empty list on error.
	 */
	public List<DbWebChapter> queryWebChapters(String bookID, String siteId){
		Cursor cur = null;
		List<DbWebChapter> lst = new ArrayList<DbWebChapter>();
		try {
			cur = database.rawQuery(" SELECT * "
					+ " FROM webBookChapter"
					+ " where bookId=?"
					+ " And siteId=?"
					+ ";", new String[] { String.valueOf(bookID), String.valueOf(siteId) });
			if(cur != null && cur.getCount()>0){
				cur.moveToFirst();
				for(int i=0;i<cur.getCount();i++){
					DbWebChapter dbWebChapter = new DbWebChapter();
					dbWebChapter.webChp = new WebChapter();
					dbWebChapter.siteId = cur.getString(0);
					dbWebChapter.bookId = cur.getString(1);
					dbWebChapter.webChp.setId(cur.getLong(2));
					dbWebChapter.webChp.setSeri_number(cur.getInt(3));
					dbWebChapter.webChp.setMainchapterid(cur.getString(4));
					dbWebChapter.webChp.setName(cur.getString(5));
					dbWebChapter.filePath = cur.getString(6);
					dbWebChapter.webChp.setUrl(cur.getString(7));
					dbWebChapter.webChp.setSource(cur.getString(8));
					lst.add(dbWebChapter);
					cur.moveToNext();
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			if(cur != null)
				cur.close();
		}
		return lst;
	}
	
	/**
	 * Finds the chapter whose downloaded text file is path; only the first matching row is used.
	 */
	public DbWebChapter queryWebChapterByPath(String path){
		Cursor cur = null;
		DbWebChapter dbWebChapter = null;
		try {
			cur = database.rawQuery(" SELECT * "
					+ " FROM webBookChapter"
					+ " where textpath=?"
					+ ";", new String[] { String.valueOf(path) });
			if(cur != null && cur.getCount()>0){
				cur.moveToFirst();
					dbWebChapter = new DbWebChapter();
					dbWebChapter.webChp = new WebChapter();
					dbWebChapter.siteId = cur.getString(0);
					dbWebChapter.bookId = cur.getString(1);
					dbWebChapter.webChp.setId(cur.getLong(2));
					dbWebChapter.webChp.setSeri_number(cur.getInt(3));
					dbWebChapter.webChp.setMainchapterid(cur.getString(4));
					dbWebChapter.webChp.setName(cur.getString(5));
					dbWebChapter.filePath = cur.getString(6);
					dbWebChapter.webChp.setUrl(cur.getString(7));
					dbWebChapter.webChp.setSource(cur.getString(8));
			}
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			if(cur != null)
				cur.close();
		}
		return dbWebChapter;
	}
	
	/**
	 * max() over no rows yields a single NULL, which getInt reads as 0, so a book without chapters
	 * returns 0.
	 */
	public int maxWebChapterNumber(String siteId, String bookId){
		Cursor cur = null;
		int count = 0;
		try {
			cur = database.rawQuery(" SELECT max(chapternum) "
					+ " FROM webBookChapter"
					+ " where bookId=?"
					+ " And siteId=?"
					+ ";", new String[] { String.valueOf(bookId), String.valueOf(siteId) });
			if(cur != null && cur.getCount()>0){
				cur.moveToFirst();
				count = cur.getInt(0);
			}
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			if(cur != null)
				cur.close();
		}
		return count;
	}
	
	// Inserts bare history rows for the given paths in one transaction.
	public void insertHistoryFiles(ArrayList<String> localPaths) {
		if (localPaths == null || localPaths.size() <= 0 || database == null)
			return;
		try {
			SQLiteStatement statement = database.compileStatement(" insert into histroy(AbsoluteFileName, offset) values(?,?)");
			database.beginTransaction();

			for (String path: localPaths) {
				// Paths are bound exactly as given, without relative conversion; apart from offset
				// 0, every column takes its default or NULL.
				statement.bindString(1, path);
				statement.bindLong(2, 0);
				statement.executeInsert();
			}
			database.setTransactionSuccessful();
		} catch (Exception e) { 
			Logger.error(e);
		} finally {
			if (database != null)
				database.endTransaction();
		}
	}
	
	// Deletes the history rows of the given paths in one transaction.
	public void deleteHistoryFiles(ArrayList<String> localPaths) {
		if (localPaths == null || localPaths.size() <= 0 || database == null)
			return;
		try {
			SQLiteStatement statement = database.compileStatement(" delete from histroy where AbsoluteFileName = ?");
			database.beginTransaction();
			
			for (String path: localPaths) {
				// Paths must be in the stored form because they are not converted; an exception
				// stops the loop and ends the transaction unmarked, so the whole batch is rolled
				// back.
				statement.bindString(1, path);
				statement.execute();
			}
			database.setTransactionSuccessful();
		} catch (Exception e) { 
			Logger.error(e);
		} finally {
			if (database != null)
				database.endTransaction();
		}
	}
	
	//保存表情
	public boolean saveSmiley(SmileyItem smiley, int limit){
		// Keeps a bounded list of recent smileys. An entry with the same code is removed before
		// the insert, since tip is the primary key; a new code with the list already at limit
		// first evicts the last item querySmileys returned. Example: limit 3 with stored A, B and
		// C; saving new D removes C, saving B removes only the old B.
		boolean result = false;
		if(smiley == null || database == null)
			return result;
		List<SmileyItem> items1 = querySmileys();
		int tempLen = 0;
		boolean existsSmiley = false;
		// querySmileys returns null on a query error, and that is treated here as an empty list.
		if(items1 == null)
			items1 = new ArrayList<SmileyItem>();
		else
			tempLen = items1.size();
		for(SmileyItem item : items1){
			if(item.code.equalsIgnoreCase(smiley.code)){
				removeSmiley(item);
				existsSmiley = true;
			}
		}
		if(!existsSmiley && tempLen >= limit){
			removeSmiley(items1.get(tempLen-1));
		}
		try {
			database.execSQL("insert into "+smileyTable+"(tip, name,path,time)values('" 
					+ SqlEscape.escape(smiley.code).trim() + "','" + SqlEscape.escape(smiley.resName).trim() + "',"
					+ "'" + SqlEscape.escape(smiley.filePath) + "'," +smiley.lastUsed + ");");
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			items1.clear();
		}
		return result;
	}
	
	//移除表情表中的小表情
	private void removeSmiley(SmileyItem item){
		// LIKE compares ASCII letters without case, which matches the equalsIgnoreCase check in
		// saveSmiley.
		if(item == null || database == null)
			return;
		try {
			database.execSQL("Delete From " + smileyTable +" Where tip like '" + SqlEscape.escape(item.code).trim() + "';");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * There is no ORDER BY, so rows come in the order SQLite returns them; the list is empty when
	 * the database is missing and null on a query error.
	 */
	public List<SmileyItem> querySmileys(){
		List<SmileyItem> items = new ArrayList<SmileyItem>();
		if(database == null)
			return items;
		Cursor cursor = null;
		
		try {
			cursor = database.rawQuery("select * from "+smileyTable+";", null);
			if(cursor != null){
				int count = cursor.getCount();
				if(count > 0){
					cursor.moveToFirst();
					for (int i = 0; i < count; i++) {
						SmileyItem item = new SmileyItem();
						item.code = cursor.getString(0);
						item.resName = cursor.getString(1);
						item.filePath = cursor.getString(2);
						item.lastUsed = cursor.getLong(3);
						items.add(item);
						cursor.moveToNext();
					}
				}
			}
		} catch (Exception e) {
			return null;
		} finally {
			if(cursor != null && !cursor.isClosed()){
				try {
					cursor.close();
				} catch (Exception e2) {
					Logger.trace(e2);
				}
			}
		}
		return items;
	}
	
	//更新语音设置的播放时间
	public void updateVoicePlayTime(String filePath,int timer){
		// A timer of 0 is ignored, so this method cannot reset the stored play time to 0; the path
		// is used as given.
		if(TextUtils.isEmpty(filePath) || timer == 0 || database == null)
		return;

		try {
			database.execSQL("Update " + historyTable +" Set real_voice_play_time = "+timer+" where AbsoluteFileName='" + SqlEscape.escape(filePath) + "';");
		} catch (Exception e) {
			Log.e("XXXXXXXXX", e.getMessage());
		}		

	}
	
	//获取播放语音时间
	public int getVoicePlayTime(String filePath){
		// Returns 0 when there is no row, the database is missing or the query fails.
		if(TextUtils.isEmpty(filePath) || database == null)
			return 0;
		Cursor cur = null;
		int timer = 0;
		try {
			cur = database.rawQuery("select real_voice_play_time from "+historyTable+" where AbsoluteFileName='" + SqlEscape.escape(filePath) + "';", null);
			if(cur != null && cur.getCount()>0){
				cur.moveToFirst();
				timer = cur.getInt(0);
			}
		} catch (Exception e) {
			return timer;
		} finally {
			if(cur != null && !cur.isClosed()){
				cur.close();
			}
		}	
		return timer;
	}
	
	/**
	 * Replaces the history row of a voice item keyed by BookID. The url is
	 * VoiceManagerService.voicePlayerAction formatted with the id minus
	 * RealVoiceActivity.ID_SUFFIX and with 3 for a novel or 1 otherwise. extra_flag gets
	 * ResTypes.ID_BETA for novels and ID_ALPHA otherwise, and pos goes into real_voice_play_time.
	 */
	public void saveVoiceRecord(String id,String chapterIndex,String channelName,int pos,boolean isNovel){
		if(TextUtils.isEmpty(id) || TextUtils.isEmpty(chapterIndex) ||  database == null)
			return;

		String url = String.format(
				VoiceManagerService.voicePlayerAction, 
				id.replace(RealVoiceActivity.ID_SUFFIX, "") ,isNovel?3:1);
		
		try {
			database.execSQL("Delete From "+historyTable+" WHERE BookID = ?", new Object[] { id });
			database.execSQL("insert into "+historyTable+" ( BookID , ChapterIndex ,real_voice_play_time , ChapterName , LastReadTime ,extra_flag , url " +
					") values( ? , ? , ? , ? , datetime('now', 'localtime') , ? , ? );",
					new Object[] { id, chapterIndex, String.valueOf(pos), String.valueOf(channelName), String.valueOf(isNovel?ResTypes.ID_BETA:ResTypes.ID_ALPHA), url });
		} catch (Exception e) {
			 Log.e("XXXXXXXXX", e.getMessage());
		}	
	}
	
	// Returns {ChapterIndex, real_voice_play_time} of the latest record of the book, {1, 0} if none.
	public int[] getVoiceProgress(String id,String chapId){
		if(TextUtils.isEmpty(id) || database == null)
			return new int[]{1,0};
		Cursor cur = null;
		int[] result = new int[]{1,0};
		try {
			// Ordering by LastReadTime DESC makes the most recent row win when a BookID has
			// several rows.
			cur = database.rawQuery("SELECT real_voice_play_time , ChapterIndex From "+historyTable+" WHERE BookID = ? Order By  LastReadTime desc", new String[] { id });
			if(cur != null && cur.getCount()>0){
				cur.moveToFirst();
				result[1] = cur.getInt(0);
				result[0] = cur.getInt(1);
			}
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			if((cur != null) && !cur.isClosed()){
				cur.close();
			}
		}
		return result;
	}
	
	/**
	 * Returns the chapter name of the most recently read row for the id, or an empty string when
	 * none exists or on error.
	 */
	public String getLastChapterName(String id){
		if(TextUtils.isEmpty(id) || database == null)
			return "";
		Cursor cur = null;
		String result = "";
		try {
			cur = database.rawQuery("SELECT ChapterName From "+historyTable+" WHERE BookID = ? Order By  LastReadTime desc", new String[] { id });
			if(cur != null && cur.getCount()>0){
				cur.moveToFirst();
				result = cur.getString(0);
			}
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			if((cur != null) && !cur.isClosed()){
				cur.close();
			}
		}
		return result;
	}
	
	
	/**
	 * Replaces the row for the album id with extra_flag '147149'. Integer.parseInt runs before the
	 * try, so a non-numeric id throws NumberFormatException to the caller instead of being logged.
	 */
	public void saveXimalayaRecord(String id,String chapterIndex,String channelName,int pos){
		if(TextUtils.isEmpty(id) || TextUtils.isEmpty(chapterIndex) ||  database == null)
			return;
		String url = String.format(
				XimalayaPlayerActivity.VOICE_PLAYER_ACTION_FORMAT, Integer.parseInt(id), "");
		try {
			database.execSQL("Delete From "+historyTable+" WHERE BookID = ?", new Object[] { id });
			database.execSQL("insert into "+historyTable+" ( BookID , ChapterIndex ,real_voice_play_time , ChapterName , LastReadTime , extra_flag , url " +
					" ) values( ? , ? , ? , ? , datetime('now', 'localtime') , '147149' , ? );",
					new Object[] { id, chapterIndex, String.valueOf(pos), String.valueOf(channelName), url });
		} catch (Exception e) {
			 Log.e("XXXXXXXXX", e.getMessage());
		}	
	}
	
	// Saved with extra_flag 250250.
	public void saveCoverRecord(String id,String absoluteFileName,String chapterIndex,String channelName,String url,String coverUrl){
		if(TextUtils.isEmpty(id) || TextUtils.isEmpty(chapterIndex) ||  database == null)
			return;
		try {
			// Deleting before inserting keeps one row per BookID; AbsoluteFileName takes the
			// absoluteFileName argument, which saveReadHistory fills with a book name.
			database.execSQL("Delete From "+historyTable+" WHERE BookID = ?", new Object[] { id });
			database.execSQL("insert into "+historyTable+" ( BookID ,AbsoluteFileName, ChapterIndex  , ChapterName , LastReadTime , extra_flag , url  ,coverUrl " +
					") values( ? , ? , ? , ? , datetime('now', 'localtime') , '250250' , ? , ? );",
					new Object[] { id, String.valueOf(absoluteFileName), chapterIndex, String.valueOf(channelName), String.valueOf(url), String.valueOf(coverUrl) });
		} catch (Exception e) {
			 Log.e("XXXXXXXXX", e.getMessage());
		}
	}
	
	
	/**
	 * There is no database null check, and only SQLException is caught, so a null handle throws
	 * NullPointerException to the caller.
	 */
	public boolean deleteHistoryByBookId(String id) {
		boolean result = false;
		try {
			database.execSQL("Delete From "+historyTable+" WHERE BookID = ?", new Object[] { String.valueOf(id) });
			result = true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	/**
	 * Replaces the book's row by BookID, storing the reading position in Percentum and the
	 * caller's type in extra_flag, so type decides whether queryHistoryForShelf lists the book.
	 * Every value is bound as text through String.valueOf.
	 */
	public boolean saveWebBookHistory(String bookId,int position,String title,int type, String url,String chapterId,int chapterIndex,String bookName, String coverUrl) {
		boolean result = false;
        if (database != null) { 
            try {
                //先将同一个book id的删除
                database.execSQL("Delete From " + historyTable + " Where BookID = ?;", new Object[] { String.valueOf(bookId) });
                
                database.execSQL("insert into "+historyTable+"(BookID , Percentum ,url , ChapterName , extra_flag , chapterId  , ChapterIndex ,bookName,coverUrl " +
                		",LastReadTime  ) values (?,?,?,?,?,?,?,?,?,datetime('now', 'localtime'));",
                		new Object[] { String.valueOf(bookId), String.valueOf(position), String.valueOf(url), String.valueOf(title),
                				String.valueOf(type), String.valueOf(chapterId), String.valueOf(chapterIndex), String.valueOf(bookName), String.valueOf(coverUrl) });
            } catch (Exception e) {
                return result;
            }
            result = true;
            AppUtil.setBooleanSetting(true, ApplicationInit.appContext);
        }
		return result;
	}
	
    public int getChapterIndex(String id){
    	return  queryIntField(id, "ChapterIndex");
    }
    
    private int queryIntField(String id,String field){
    	return  queryIntByBook(id, -1, field);
    }
    
    /**
     * Reads one integer column from the most recent row of a book. A chapterIndex of -1 means any
     * chapter; any other value adds a ChapterIndex filter. Example: getPercentumByChapter("b", 4)
     * reads Percentum where BookID = 'b' and ChapterIndex = 4. field is spliced in as a column
     * name, so only fixed names should be passed. Returns 0 when there is no row or no database.
     */
    private int queryIntByBook(String id,int chapterIndex,String field){
		if(database == null)
			return 0;
		
		String chapterStr = chapterIndex!=-1?" and ChapterIndex ="+chapterIndex:"";
		
		Cursor cur = null;
		int result = 0;
		try {
			cur = database.rawQuery("SELECT " +field+" From "+historyTable+" WHERE BookID = ? "+chapterStr+" Order By  LastReadTime desc", new String[] { String.valueOf(id) });
			if(cur != null && cur.getCount()>0){
				cur.moveToFirst();
				result = cur.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if((cur != null) && !cur.isClosed()){
				cur.close();
			}
		}
		
		return result; 	
    }
    
    public int getPercentumByChapter(String id,int chapterIndex){
    	return  queryIntByBook(id, chapterIndex, "Percentum");
    }
    
	/**
	 * Replaces by BookID like saveWebBookHistory but stores the video position and total; it does
	 * not call AppUtil.setBooleanSetting.
	 */
	public boolean saveVideoRecord(String bookId, long videoPosition, long videoTotal, String name, int type, String url,String chapterId,int chapterIndex,String bookName, String coverUrl) {
		boolean result = false;
        if (database != null) { 
            try {
                //先将同一个book id的删除
                database.execSQL("Delete From "+historyTable+" Where BookID = ?;", new Object[] { String.valueOf(bookId) });
                
                database.execSQL("insert into "+historyTable+"(BookID , videoPosition ,videoTotal , url , ChapterName , extra_flag , chapterId  , ChapterIndex ,bookName,coverUrl " +
                		",LastReadTime  ) values (?,?,?,?,?,?,?,?,?,?,datetime('now', 'localtime'));",
                		new Object[] { String.valueOf(bookId), String.valueOf(videoPosition), String.valueOf(videoTotal), String.valueOf(url), String.valueOf(name),
                				String.valueOf(type), String.valueOf(chapterId), String.valueOf(chapterIndex), String.valueOf(bookName), String.valueOf(coverUrl) });
            } catch (Exception e) {
                return result;
            }
            result = true;
        }
		return result;
	}
	
    private long queryLongField(String id,String field){
    	return  queryLongByBook(id, -1, field);
    }

	/**
	 * Long version of queryIntByBook, with the same -1 rule for chapterIndex.
	 */
	private long queryLongByBook(String id,int chapterIndex,String field) {
		if(database == null)
			return 0;
		Cursor cur = null;
		
		String chapterStr = chapterIndex!=-1?" and ChapterIndex ="+chapterIndex:"";
		
		long result = 0;
		try {
			cur = database.rawQuery("SELECT " +field+" From "+historyTable+" WHERE BookID = ? "+chapterStr+" Order By  LastReadTime desc", new String[] { String.valueOf(id) });
			if(cur != null && cur.getCount()>0){
				cur.moveToFirst();
				result = cur.getLong(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if((cur != null) && !cur.isClosed()){
				cur.close();
			}
		}	
		return result;
	}
	
	private String queryStringField(String id,String field){
		return  queryStringByBook(id, -1, field);
	}
	
	/**
	 * String version of queryIntByBook; it returns an empty string when nothing is found, while a
	 * NULL column value still comes back as null.
	 */
	private String queryStringByBook(String id,int chapterIndex,String field){
		if(database == null)
			return "";
		
		String chapterStr = chapterIndex!=-1?" and ChapterIndex ="+chapterIndex:"";
		
		Cursor cur = null;
		String result = "";
		try {
			cur = database.rawQuery("SELECT " +field+" From "+historyTable+" WHERE BookID = ? "+chapterStr+" Order By  LastReadTime desc", new String[] { String.valueOf(id) });
			if(cur != null && cur.getCount()>0){
				cur.moveToFirst();
				result = cur.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if((cur != null) && !cur.isClosed()){
				cur.close();
			}
		}
		
		return result; 	
	}
	
    /**
     * Returns 0 when the database is missing or no row stores a position.
     */
    public long getVideoPosition(String id){
    	long result = 0;
		if(database != null) {
			try {
				result = queryLongField(id, "videoPosition");
			} catch (Exception e) {
			}
		}
		return result;
    }
    
    public long getVideoTotal(String id){
    	long result = 0;
		if(database != null) {
			try {
				result = queryLongField(id, "videoTotal");
			} catch (Exception e) {
			}
		}
		return result;
    }
    
    public String getChapterId(String id){
		if(database == null)
			return "";
		
		String result = "";
		try {
			result = queryStringField(id, "chapterId");
		} catch (Exception e) {
		}
		
		return result;
    }
	

	public boolean addBookmark(Bookmark bookmark) {
		// A Bookmark is passed as a BookNote, so it follows saveNote's delete-then-insert rules.
		return saveNote(bookmark);
	}

	public boolean addHistory(FavoriteItem item) {
		return saveHistory(item);
	}

	public FavoriteItem findItemByPath(String filePath) {
		return queryHistoryRecord(filePath);
	}

	/** 上次阅读到的页(漫画书) */
	public int getLastPage(String filePath) {
		// pages is read from the Percentum column under saveHistory's mapping; the result is 0
		// when no live row exists.
		FavoriteItem item = queryHistoryRecord(filePath);
		return item == null ? 0 : item.getPages();
	}

	/** 是否已读到最后一页 */
	public boolean hasLastPageMark(String filePath) {
		FavoriteItem item = queryHistoryRecord(filePath);
		// percent is read from SectOffset under that mapping, and a value of 100 or more counts as
		// the last page.
		return item != null && item.getPercent() >= 100;
	}

	public boolean loadRecords(HashMap<String, FavoriteRecord> hashMap) {
		return loadHistoryMap(hashMap);
	}

	/** 阅读记录，bookId为空时为全部 */
	public Cursor query(String bookId) {
		// A null id returns every live row; an empty string still runs the query with BookID = ''.
		return bookId == null ? queryHistory() : queryHistoryByBook(bookId);
	}

	public Cursor queryBook(String bookId, String siteId, int type) {
		// The first argument is the one matched against BookID, together with type.
		return queryHistoryByTypeAndBook(bookId, siteId, type);
	}

	public Cursor queryReadRecord(String bookId, String siteId, int type) {
		return queryHistoryByTypeAndBook(bookId, siteId, type);
	}

	/** 列：ChapterIndex, SiteID, BookID, SiteFlag */
	public Cursor queryByPath(String filePath) {
		return queryChapterRecordByFile(filePath);
	}

	public Cursor queryChapter(String bookId, int chapterIndex) {
		return queryChapterRecord(bookId, chapterIndex);
	}

	public Cursor queryCompressEntry(String compressFilePath, String chapterName) {
		// Looks up the entry of a compressed file through the history path and ChapterName.
		return queryHistoryByFileAndChapter(compressFilePath, chapterName);
	}

	public Cursor queryReadProgress(String filePath) {
		return queryHistoryByFile(filePath);
	}

	public boolean saveReadRecord(String filePath, String timestamp, long modifiedTime, int pbytes,
			long readTime, int readNum, int percentum, String chapterName) {
		return saveReadProgress(filePath, timestamp, modifiedTime, pbytes, readTime, readNum, percentum, chapterName);
	}

	public void saveListenProgress(String albumId, String order, String title, int playPos) {
		// albumId must be numeric, because saveXimalayaRecord parses it.
		saveXimalayaRecord(albumId, order, title, playPos);
	}

	public void saveReadHistory(String bookId, String bookName, String chapterIndex, String chapterName,
			String readUrl, String coverUrl) {
		// The book name is stored as AbsoluteFileName and the read url as url, with extra_flag
		// '250250'.
		saveCoverRecord(bookId, bookName, chapterIndex, chapterName, readUrl, coverUrl);
	}

	public boolean removeBookmarks(String filePath) {
		// Marks the notes deleted; no rows are removed.
		return markNotesDeleted(filePath);
	}

	public boolean removeHistoryByType(int type, String bookId) {
		return markHistoryDeletedByType(type, bookId);
	}

	public boolean removeOnlineHistory(String filePath, String bookId, String url, int chapterIndex, String chapterName) {
		return markNotesDeletedByBookOrFile(filePath, bookId, url, chapterIndex, chapterName);
	}

	/** 为某一章加一条笔记记录 */
	public boolean insertNote(String bookName, String bookId, String url, int chapterIndex, String chapterName) {
		// Adds a placeholder note row for one chapter, with the book name in AbsoluteFileName and
		// type 0; no position or content is stored, and nothing is deleted first.
		if (database == null)
			return false;
		try {
			database.execSQL("insert into " + bookNoteTable + "(AbsoluteFileName, BookID, url, ChapterIndex, ChapterName, LastReadTime, type) values (?, ?, ?, ?, ?, datetime('now', 'localtime'), 0);",
					new Object[] { String.valueOf(bookName), String.valueOf(bookId), String.valueOf(url), chapterIndex, String.valueOf(chapterName) });
			return true;
		} catch (Exception e) {
			Logger.error(e);
			return false;
		}
	}

	public int getChapterCount(String siteId, String bookId) {
		return countWebChapters(siteId, bookId);
	}

	public DbWebChapter getWebChapter(String bookId, String siteId, int chapterIndex) {
		// chapterIndex is matched against the chapternum column.
		return queryWebChapterByNumber(bookId, siteId, chapterIndex);
	}

	public DbWebChapter getChapter(String bookId, String siteId, int chapterIndex) {
		return queryWebChapterByNumber(bookId, siteId, chapterIndex);
	}

	public List<DbWebChapter> getChapters(String bookId, String siteId) {
		return queryWebChapters(bookId, siteId);
	}

	public List<DbWebChapter> getWebChapters(String bookId, String siteId) {
		return queryWebChapters(bookId, siteId);
	}

	public List<DbWebChapter> queryChapters(String bookId, String siteId, int chapterIndex, int count) {
		return queryWebChapterRange(bookId, siteId, chapterIndex, count);
	}

	public DbWebChapter findChapterByPath(String path) {
		return queryWebChapterByPath(path);
	}

	public void updateChapterFilePath(String siteId, String bookId, long chapterId, String filePath) {
		updateWebChapterSql(siteId, bookId, chapterId, filePath);
	}

	/** 保存一条键值记录 */
	public boolean saveRecord(String key, String value) {
		// replace into overwrites the value of an existing key because recordKey is the primary
		// key; a null key returns false without writing.
		if (database == null || key == null)
			return false;
		try {
			database.execSQL("replace into " + recordTable + "(recordKey, recordValue) values (?, ?);", new Object[] { key, value });
			return true;
		} catch (Exception e) {
			Logger.error(e);
			return false;
		}
	}

	/**
	 * Any failure returns def, including a missing key, a null or non-numeric stored value, or a
	 * missing database. Example: a stored "42" gives 42; a stored "abc" is logged and gives def.
	 */
	public int getInt(String key, int def) {
		Cursor cur = null;
		try {
			cur = database.rawQuery("select recordValue from " + recordTable + " where recordKey = ?;", new String[] { String.valueOf(key) });
			if (cur != null && cur.moveToFirst())
				return Integer.parseInt(cur.getString(0));
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			closeCursor(cur);
		}
		return def;
	}

	public int getIntValue(String key) {
		// 0 is returned for a missing or unreadable key.
		return getInt(key, 0);
	}
}
