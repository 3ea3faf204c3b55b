/*
 * Keeps the app's local SQLite store of e-zine books (T_BOOK), download tasks (Download),
 * subscriptions (SubscribeState) and a channel id, all through one static SQLiteDatabase handle
 * that the constructor opens and close() shuts. The constructor only opens the file, so the
 * create*Table methods must have run before the matching reads and writes. createDownloadTable
 * also migrates Download by appending columns up to version 5, and the download readers fetch
 * those columns by position. Download lookups also delete rows marked finished whose file is gone.
 * saveBook renders a cover JPEG before inserting. The class ends with one-line aliases onto these
 * methods.
 */
package com.tormelin.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookread.ndb.cleanup.data.BookCatalog;
import com.tormelin.bookread.ndb.cleanup.data.DownloadRecord;
import com.tormelin.changdulib.parser.ndb.NdbBook;
import com.tormelin.changdulib.parser.ndb.element.BookInfo;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.download.DownloadData;
import com.tormelin.util.AppUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Instances share the static database and busy fields. A second instance reopens and replaces the
 * handle the first one uses, and close() on either shuts it for both.
 */
public class EzineDatabase {

    /**
     * File name handed to openOrCreateDatabase in the constructor. With mode 0 it is a private
     * database in the app's own database directory.
     */
    public static final String DATABASE_NAME = "E-ZINE";

    /**
     * Shared by every instance and by the static countFinishedDownloads. It stays null if no
     * constructor ever opened it successfully, and then the methods either throw or fall into
     * their catch blocks.
     */
    private static SQLiteDatabase database = null;
    /**
     * Only stored and returned through isBusy and setBusy; no method of this class sets or tests
     * it otherwise.
     */
    private static boolean busy = false;

    public static final String TABLE_BOOK = "T_BOOK";

    /**
     * Download states are kept as text in the DownloadState column and parsed back with
     * Integer.parseInt, so a finished row holds the string "2".
     */
    public static final int STATE_FAILED = -1;
    public static final int STATE_WAITING = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_FINISHED = 2;
    public static final int STATE_PAUSED = 3;

    /**
     * Opens or creates the E-ZINE file with no cursor factory and logs its user_version, the
     * counter createDownloadTable uses to step through migrations. An open failure is only logged,
     * so the static field keeps whatever handle it held before.
     */
    public EzineDatabase() {
        try {
            database = ApplicationInit.appContext.openOrCreateDatabase(
                    DATABASE_NAME, 0, null);
            Logger.info(database.getVersion());
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }

    /**
     * 创建期刊信息表
     * 
     * @return 是否成功
     */
    public boolean createBookTable() {
        boolean flag = true;
        try {
            StringBuffer sqlBuffer = new StringBuffer();
            // Every column except READPAGE and TOTALPAGE has text affinity, so IDs, read times and
            // sizes compare as strings. IF NOT EXISTS makes repeat calls harmless, but it leaves
            // an existing table's columns as they are.
            sqlBuffer.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_BOOK)
                    .append("(");
            sqlBuffer.append("ID VARCHAR(20) PRIMARY KEY,");
            sqlBuffer.append("NAME VARCHAR(255),");
            sqlBuffer.append("TYPE VARCHAR(10),");
            sqlBuffer.append("EZINEORDER VARCHAR(15),");
            sqlBuffer.append("DATE VARCHAR(20),");
            sqlBuffer.append("DESC VARCHAR(255),");
            sqlBuffer.append("FACE VARCHAR(255),");
            sqlBuffer.append("FILEPATH VARCHAR(255),");
            sqlBuffer.append("ROOTTAG VARCHAR(255),");
            sqlBuffer.append("READTIME VARCHAR(20),");
            sqlBuffer.append("SIZE VARCHAR(20),");
            sqlBuffer.append("PAGEDESC VARCHAR(20),");
            sqlBuffer.append("READPAGE INTEGER,");
            sqlBuffer.append("TOTALPAGE INTEGER);");

            database.execSQL(sqlBuffer.toString());
            Logger.info("create database success!");
        } catch (Exception err) {
            flag = false;
            Logger.error(err);
        }
        return flag;
    }

    /**
     * 创建下载表，并按数据库版本逐步升级表结构
     * 
     * @return 是否成功
     */
    public boolean createDownloadTable() {
        boolean flag = true;
        try {
            // The base columns sit at positions 0 to 10: Type, Id, Path, DownloadURL, Size,
            // DownloadState, DownloadSize, PostFileName, CreateTime, LocalName, Name. The ALTERs
            // below append type_name at 11, bookID 12, mode 13, isgame 14, package 15, totalsize
            // 16 and flag 17, and every select * reader here indexes by exactly that order.
            database.execSQL("CREATE TABLE IF NOT EXISTS Download(Type INTEGER,Id VARCHAR,Path VARCHAR,DownloadURL VARCHAR,Size VARCHAR,DownloadState VARCHAR,DownloadSize VARCHAR,PostFileName VARCHAR,CreateTime VARCHAR,LocalName VARCHAR,Name VARCHAR);");
            // Each step runs only at its own version and then bumps it, so the chain resumes where
            // the file stopped. A fresh file at 0 walks all five steps to 5; one already at 3 only
            // adds isgame, package, totalsize and then flag. A new column belongs in a new step at
            // the end, or the positions the readers use would shift.
            if (database.getVersion() == 0) {
                database.execSQL("alter table Download add type_name VARCHAR");
                database.setVersion(1);
            }
            if (database.getVersion() == 1) {
                database.execSQL("alter table Download add bookID VARCHAR");
                database.setVersion(2);
            }
            if (database.getVersion() == 2) {
                database.execSQL("alter table Download add mode int");
                database.setVersion(3);
            }
            // Three ALTERs share one version step. If the second or third throws, the version
            // stays 3, and the next call repeats the first ALTER, which SQLite then rejects as a
            // duplicate column, so the method keeps returning false.
            if (database.getVersion() == 3) {
                database.execSQL("alter table Download add isgame int");
                database.execSQL("alter table Download add package VARCHAR");
                database.execSQL("alter table Download add totalsize VARCHAR");
                database.setVersion(4);
            }
            if (database.getVersion() == 4) {
                database.execSQL("alter table Download add flag int");
                database.setVersion(5);
            }
        } catch (Exception e) {
            Logger.error(e);
            flag = false;
        }
        return flag;
    }

    public boolean createSubscribeTable() {
        boolean flag = true;
        try {
            StringBuffer sql = new StringBuffer();
            // State is the third column (index 2), which getSubscribeState and
            // getMagazineSubscribeState read by position. Errors here are swallowed without
            // logging and show only as a false result.
            sql.append("CREATE TABLE IF NOT EXISTS SubscribeState (")
                    .append("MagazineName VARCHAR,").append("ZineID VARCHAR,")
                    .append("State int,").append("SubscribeTime long,")
                    .append("PosterFilePath VARCHAR,").append("UserName VARCHAR").append(");");
            database.execSQL(sql.toString());
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }
    
    
    /**
     * Inserts one row per call with no duplicate check. Subscribing twice for the same zine and
     * user leaves two rows, and the state readers then take whichever row the cursor returns
     * first. Magazine name, poster path and user name pass through escapeQuotes, so a null among
     * them is stored as the empty string. Any SQL error gives false.
     */
    public boolean addSubscribe(String magazineName,String ZineID,int State,long subscribeTime
    		,String PosterFilePath,String UserName){
    	boolean flag = true;
    	try{
    		String sql = "insert into SubscribeState(MagazineName," +
    				"ZineID,State,SubscribeTime,PosterFilePath,UserName)" +
    				" values('" + escapeQuotes(magazineName) +"','"+ZineID+"'," +
    				""+State+","+subscribeTime+",'"+escapeQuotes(PosterFilePath)+
					"','"+escapeQuotes(UserName)+"');";
    		database.execSQL(sql);
    	}catch(Exception e){
    		flag = false;
    	}
    	return flag;
    }
    
    /**
     * Turns null into the empty string for bound arguments, so nullable fields are stored as ''
     * rather than NULL. By contrast, String.valueOf on a null String gives the four-letter text
     * "null".
     */
    private static String textOrEmpty(String content) {
        return content == null ? "" : content;
    }

    /**
     * Sets State on every row matching the zine id and user, and reports true even when no row
     * matched. The int id is written as a quoted literal, so it compares as text against the
     * VARCHAR ZineID column: 42 matches a stored '42'.
     */
    public boolean updateSubscribeState(int ZineID, int state, String userName) {
        boolean flag = true;
        try {
            final StringBuffer sql = new StringBuffer();
            sql.append("UPDATE ").append(" SubscribeState SET State=")
                    .append(state).append(" WHERE ZineId='").append(ZineID)
                    .append("' AND UserName='").append(escapeQuotes(userName)).append("';");
            database.execSQL(sql.toString());
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

    /**
     * Returns State from the first row for the zine id and user, or 0 when no row exists or the
     * query throws. A caller therefore cannot tell "no subscription" apart from a stored state of
     * 0. The finally block closes the cursor on both early returns and on the failure path.
     */
    public int getSubscribeState(int ZineId,String UserName){
    	Cursor cursor = null;
    	try{
    		int state = 0;
    		cursor = database.rawQuery("select * from SubscribeState where " +
    				"ZineId="+ZineId+" and UserName ='" + escapeQuotes(UserName) +"'" + ";", null);
    		if(cursor.getCount( ) == 0){
    			return state;
    		}else{
    			cursor.moveToFirst();
    			state = cursor.getInt(2);
    			return state;
    		}
    	}catch(Exception e){
    		
    	}finally{
			if(cursor != null && !cursor.isClosed()){
    			cursor.close();
    			cursor = null;
    		}
    	}
		return 0;
    }
    
    /**
     * True when at least one row exists for the pair, whatever its State. A query that throws
     * reports false, the same as no subscription.
     */
    public boolean hasSubscribe(int ZineId,String UserName){
    	Cursor cursor = null;
    	try{
    		cursor = database.rawQuery("select * from SubscribeState where " +
    				" ZineId="+ZineId+" and UserName ='" + escapeQuotes(UserName) +"'" + ";", null);
    		if(cursor.getCount() == 0){
    			return false;
    		}else{
    			return true;
    		}
    	}catch(Exception e){
    		
    	}finally{
    		if(cursor != null && !cursor.isClosed()){
    			cursor.close();
    			cursor = null;
    		}
    	}
    	return false;
    }
    
    /**
     * Looks the subscription up by magazine name rather than zine id and returns State of the
     * first match, or 0. Unlike getSubscribeState it has no try block, so a query error reaches
     * the caller.
     */
    public int getMagazineSubscribeState(String magazineName, String userName) {
        Cursor cursor = database.rawQuery("select * from SubscribeState where MagazineName='" + escapeQuotes(magazineName)
                        + "' and UserName='" + escapeQuotes(userName) + "';", null);
        if (cursor.getCount() == 0) {
            cursor.close();
            return 0;
        } else {
            cursor.moveToFirst();
            int state = cursor.getInt(2);
            cursor.close();
            return state;
        }
    }

    /**
     * Records a new task with Size "0", DownloadState "2" (the value of STATE_FINISHED), no
     * PostFileName, and CreateTime set to the current epoch milliseconds as text. DownloadSize
     * stays NULL until updateDownloadSize or updateDownloadInfo writes it. A null argument returns
     * false without touching the table.
     */
    public boolean addDownload(DownloadData dl) {
        if (null != dl) {
        	return insertDownload(dl.getType(), dl.getId(), dl.getPath(), dl.getDownloadUrl(), "0", "2",
        			null, System.currentTimeMillis() + "", dl.getName(),
                    dl.getTypeName(), dl.getBookId(), dl.getMode(), dl.getIsGame(), dl.getPackageName(), dl.getTotalSize(), dl.getFlag());
        }
        return false;
    }

    /**
     * Binds all sixteen values as strings. textOrEmpty turns a null path, file name, name, type
     * name or book id into '', while String.valueOf turns a null ID, url, size, state, time,
     * package or total size into the text "null". Type, mode, isgame and flag have integer
     * affinity, so their decimal text is stored as numbers. DownloadSize and LocalName are left
     * NULL. Nothing keeps Type and Id unique, so a repeated insert makes a second row.
     */
    public boolean insertDownload(int type, String ID, String path, String url, String size,
                                  String state, String fileName, String time, String name,
                                  String typeName, String bookID, int mode, int isgame, String packageName, String totalSize, int flag) {
        boolean flagReg = true;
    	try {
            final StringBuffer sql = new StringBuffer();
            sql.append("insert into ").append("Download(Type,Id,Path,DownloadURL,Size,DownloadState,PostFileName,CreateTime,Name,type_name,bookID,mode,isgame,package ,totalsize,flag) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);");
            database.execSQL(sql.toString(), new Object[] {
                    String.valueOf(type), String.valueOf(ID), textOrEmpty(path), String.valueOf(url),
                    String.valueOf(size), String.valueOf(state), textOrEmpty(fileName),
                    String.valueOf(time), textOrEmpty(name), textOrEmpty(typeName),
                    textOrEmpty(bookID), String.valueOf(mode), String.valueOf(isgame),
                    String.valueOf(packageName), String.valueOf(totalSize), String.valueOf(flag)});
        } catch (Exception e) {
        	Logger.error(e);
            flagReg = false;
        }
        return flagReg;
    }

    /**
     * 按期刊名称和期号查询下载记录
     *
     * @param magazineName  期刊名称
     * @param magezineNumber  期号
     * @return  下载记录，不存在时为null
     */
    public DownloadRecord getDownloadRecord(String magazineName, String magezineNumber) {
        DownloadRecord mr = null;
        // Reads the DownloadState table by position: 0 name, 1 number, 2 path, 3 URL, 4 total
        // size, 5 state, 6 downloaded size, 7 file name, 8 time. Only the first match is used.
        // Total size and time must parse as longs, or NumberFormatException reaches the caller
        // with the cursor still open; a NULL downloaded size leaves the record's default.
        final Cursor cursor = database.rawQuery("select * from DownloadState where MagazineName='"
                + escapeQuotes(magazineName) + "' and MagazineNumber='" + escapeQuotes(magezineNumber) + "';", null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                mr = new DownloadRecord();
                mr.setMagazineName(cursor.getString(0));
                mr.setMagazineNumber(cursor.getString(1));
                mr.setFilePath(cursor.getString(2));
                mr.setDownloadUrl(cursor.getString(3));
                mr.setTotalSize(Long.parseLong(cursor.getString(4)));
                mr.setState(cursor.getString(5));
                if (cursor.getString(6) != null) {
                    mr.setDownloadedSize(Long.parseLong(cursor.getString(6)));
                }
                mr.setFileName(cursor.getString(7));
                mr.setTime(Long.parseLong(cursor.getString(8)));
                cursor.moveToNext();
            }
            cursor.close();
        }
        return mr;
    }

    /**
     * Returns every row of the given type whose DownloadState is "2", or null rather than an empty
     * list when none match. The quoted type text is compared against the integer-affinity Type
     * column, so '3' matches 3. State, progress and the game columns are not copied into the
     * results.
     */
    public ArrayList<DownloadData> getFinishedDownloads(int type) {
        ArrayList<DownloadData> result = null;
        Cursor cursor = database.rawQuery("select * from Download where Type='"
                + type + "'" + " and DownloadState='" + STATE_FINISHED + "';",
                null);
        if (cursor != null) {
            boolean exist = cursor.moveToFirst();
            if (exist) {
                int count = cursor.getCount();
                result = new ArrayList<DownloadData>();
                // Steps forward getCount times from the first row; each pass must end with
                // moveToNext, or the same row would be read again.
                for (int i = 0; i < count; i++) {
                    DownloadData data = new DownloadData();
                    data.setType(cursor.getInt(0));
                    data.setTypeName(cursor.getString(11));
                    data.setBookId(cursor.getString(12));
                    data.setId(cursor.getString(1));
                    data.setDownloadUrl(cursor.getString(3));
                    data.setSize(cursor.getString(4));
                    data.setName(cursor.getString(10));
                    data.setPath(cursor.getString(2));
                    data.setMode(cursor.getInt(13));
                    result.add(data);
                    cursor.moveToNext();
                }
                cursor.close();
            } else {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Static, so it counts through whichever handle the last constructed instance opened, and it
     * throws NullPointerException if none was ever opened. It loads the matching rows with select
     * * only to read getCount.
     */
    public static int countFinishedDownloads(int type) {
        int result = 0;
        Cursor cursor = database.rawQuery("select * from Download where Type='" + type + "'" +
                " and DownloadState='" + STATE_FINISHED + "';", null);
        if (cursor != null) {
            boolean exist = cursor.moveToFirst();
            if (exist) {
                result = cursor.getCount();
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Scans the whole Download table and keeps each row whose DownloadState text is not "2" and
     * whose isgame is not 1, so both finished tasks and game tasks are left out. An empty table
     * gives an empty list, never null. An exception, such as a NULL DownloadState reaching equals,
     * ends the scan and returns the rows gathered so far.
     */
    public ArrayList<DownloadData> getUnfinishedDownloads() {
    	ArrayList<DownloadData> result = new ArrayList<DownloadData>(0);
        try {
            final Cursor cursor = database.rawQuery("select * from Download", null);
            if (cursor != null) {
	            if (cursor.moveToFirst()) {
	                int count = cursor.getCount();
	                result = new ArrayList<DownloadData>(count);
	                for (int i = 0; i < count; i++) {
	                    // The skip path must still advance the cursor. The loop counts rows rather
	                    // than testing moveToNext, so without it the next pass would test the same
	                    // row again.
	                    if (cursor.getString(5).equals("2")
	                    		|| cursor.getInt(14) == 1) {
	                        cursor.moveToNext();
	                        continue;
	                    }
	                    DownloadData data = new DownloadData();
	                    data.setType(cursor.getInt(0));
	                    data.setTypeName(cursor.getString(11));
	                    data.setBookId(cursor.getString(12));
	                    data.setId(cursor.getString(1));
	                    data.setDownloadUrl(cursor.getString(3));
	                    data.setSize(cursor.getString(4));
	                    data.setState(Integer.parseInt(cursor.getString(5)));
	                    data.setName(cursor.getString(10));
	                    data.setDownloadSize(cursor.getString(6));
	                    data.setPath(cursor.getString(2));
	                    data.setMode(cursor.getInt(13));
	                    // Progress is the downloaded share of Size as a whole percent, computed in
	                    // long before the int cast. For example, 512 of 2048 gives 51200 / 2048 =
	                    // 25. A Size that converts to 0, such as the "0" addDownload stores,
	                    // leaves progress at its default.
	                    long downSize = StringUtils.toLong(data.getDownloadSize());
	                    long downTotal = StringUtils.toLong(data.getSize());
	                    if (downTotal != 0) {
	                        data.setProgress((int) (downSize * 100 / downTotal));
	                    }
	                    
	                    data.setPackageName(cursor.getString(15));
	                    data.setIsGame(cursor.getInt(14));
	                    data.setTotalSize(cursor.getString(16));
	                    data.setFlag(cursor.getInt(17));
	                    result.add(data);
	                    cursor.moveToNext();
	                }
	                cursor.close();
	            } else {
	                cursor.close();
	            }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return result;
    }

    /**
     * Returns the first row matching type and Id, with state and progress filled in. A row marked
     * finished whose Path no longer exists on disk is deleted, and null is returned, as for a
     * missing row. A waiting or downloading row with no file yet is still returned. A NULL Path
     * makes new File throw to the caller.
     */
    public DownloadData getDownload(int type, String ID) {
        DownloadData result = null;
        Cursor cursor = database.rawQuery("select * from Download where Type='" + type + "'"
                + " and Id='" + escapeQuotes(ID) + "';", null);
        DownloadData data = new DownloadData();
        if (cursor != null) {
            boolean exist = cursor.moveToFirst();
            if (exist) {
                data.setType(cursor.getInt(0));
                data.setTypeName(cursor.getString(11));
                data.setBookId(cursor.getString(12));
                data.setId(cursor.getString(1));
                data.setDownloadUrl(cursor.getString(3));
                data.setSize(cursor.getString(4));
                int state = Integer.parseInt(cursor.getString(5));
                data.setState(state);
                data.setName(cursor.getString(10));
                data.setDownloadSize(cursor.getString(6));
                data.setPath(cursor.getString(2));
                data.setMode(cursor.getInt(13));
                long downSize = StringUtils.toLong(data.getDownloadSize());
                long downTotal = StringUtils.toLong(data.getSize());
                if (downTotal != 0) {
                    data.setProgress((int)(downSize * 100 / downTotal));
                }
                data.setPackageName(cursor.getString(15));
                data.setIsGame(cursor.getInt(14));
                data.setTotalSize(cursor.getString(16));
                data.setFlag(cursor.getInt(17));
                String filePath = cursor.getString(2);
                if (new File(filePath).exists() || state != STATE_FINISHED) {
                    result = data;
                    cursor.close();
                } else {
                    // The delete covers every row with this type and Id, not only the one just
                    // read.
                    database.execSQL("Delete From Download Where Type='" + type
                            + "' and Id='" + escapeQuotes(ID) + "';");
                    cursor.close();
                }
            } else {
                cursor.close();
            }
        }
        return result;
    }
    
    public DownloadData getDownloadByBookId(int type,String bookid){
    	DownloadData result = null;
    	// Same mapping as getDownload, but matched on bookID and only among rows whose flag is one
    	// of the two listed values. These are written as quoted text that integer affinity
    	// compares as numbers.
    	Cursor cursor = database.rawQuery("select * from Download where Type='"+type+"' and bookID='"+escapeQuotes(bookid)+"' and flag in('268435457','268435472');",null);
    	DownloadData data = new DownloadData();
        if (cursor != null) {
            boolean exist = cursor.moveToFirst();
            if (exist) {
                data.setType(cursor.getInt(0));
                data.setTypeName(cursor.getString(11));
                data.setBookId(cursor.getString(12));
                data.setId(cursor.getString(1));
                data.setDownloadUrl(cursor.getString(3));
                data.setSize(cursor.getString(4));
                int state = Integer.parseInt(cursor.getString(5));
                data.setState(state);
                data.setName(cursor.getString(10));
                data.setDownloadSize(cursor.getString(6));
                data.setPath(cursor.getString(2));
                data.setMode(cursor.getInt(13));
                long downSize = StringUtils.toLong(data.getDownloadSize());
                long downTotal = StringUtils.toLong(data.getSize());
                if (downTotal != 0) {
                    data.setProgress((int)(downSize * 100 / downTotal));
                }
                data.setPackageName(cursor.getString(15));
                data.setIsGame(cursor.getInt(14));
                data.setTotalSize(cursor.getString(16));
                data.setFlag(cursor.getInt(17));
                String filePath = cursor.getString(2);
                if (new File(filePath).exists() || state != STATE_FINISHED) {
                    result = data;
                    cursor.close();
                } else {
                    // This cleanup deletes every row of the type with this bookID, whatever its
                    // flag, which is wider than the set the select searched.
                    database.execSQL("Delete From Download Where Type='" + type
                            + "' and bookID='" + escapeQuotes(bookid) + "';");
                    cursor.close();
                }
            } else {
                cursor.close();
            }
        }
        return result;
    }
    
    public ArrayList<DownloadData> getGameDownloads() {
    	ArrayList<DownloadData> result = null;
    	// Lists rows with isgame 1, newest CreateTime first. CreateTime is millisecond text, so
    	// the descending order compares strings, which matches numeric order while the timestamps
    	// have the same digit count. No finished-file check or cleanup happens here.
    	Cursor cursor = database.rawQuery("select * from Download where isgame = 1 order by CreateTime Desc;", null);
    	if (cursor != null) {
	        // An empty result returns null, while a null cursor returns an empty list; callers
	        // must handle both.
	        if (cursor.moveToFirst()) {
	            int count = cursor.getCount();
	            result = new ArrayList<DownloadData>(count);
	            for (int i = 0; i < count; i++) {
	                DownloadData data = new DownloadData();
	                data.setType(cursor.getInt(0));
	                data.setTypeName(cursor.getString(11));
	                data.setBookId(cursor.getString(12));
	                data.setId(cursor.getString(1));
	                data.setDownloadUrl(cursor.getString(3));
	                data.setSize(cursor.getString(4));
	                data.setState(Integer.parseInt(cursor.getString(5)));
	                data.setName(cursor.getString(10));
	                data.setDownloadSize(cursor.getString(6));
	                data.setPath(cursor.getString(2));
	                data.setMode(cursor.getInt(13));
	                long downSize = StringUtils.toLong(data.getDownloadSize());
	                long downTotal = StringUtils.toLong(data.getSize());
	                if (downTotal != 0) {
	                    data.setProgress((int) (downSize * 100 / downTotal));
	                }
	                data.setPackageName(cursor.getString(15));
	                data.setIsGame(cursor.getInt(14));
	                data.setTotalSize(cursor.getString(16));
	                data.setFlag(cursor.getInt(17));
	                result.add(data);
	                cursor.moveToNext();
	            }
	            cursor.close();
	        } else {
	            cursor.close();
	        }
    	} else {
    		result = new ArrayList<DownloadData>(0);
    	}
        return result;
    }

    /**
     * Static flag shared by every instance; the class only stores it for callers to read.
     */
    public static boolean isBusy() {
        return busy;
    }

    /**
     * The parameter shadows the field, hence the class-qualified assignment.
     */
    public static void setBusy(boolean busy) {
        EzineDatabase.busy = busy;
    }

    /**
     * Binds the new state as text exactly as given, so callers pass the decimal form of a STATE_
     * constant, for example "3" for paused. Every row with the type and Id changes, and zero
     * matches still returns true.
     */
    public boolean updateDownloadState(int type, String ID, String state) {
        boolean flag = true;
        try {
            final StringBuffer sql = new StringBuffer();
            sql.append("update ").append(" Download set DownloadState=?")
                    .append(" where Type='").append(type)
                    .append("' and Id='").append(escapeQuotes(ID)).append("';");
            database.execSQL(sql.toString(), new Object[] {String.valueOf(state)});
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

	/**
	 * Rewrites Path for the type and Id. getDownload and the state lookups test this path on disk
	 * for finished rows, so after a file move it must name the real file, or the next lookup
	 * deletes the task.
	 */
	public boolean updateDownloadPath(int type, String ID, String path) {
        boolean flag = true;
        try {
            final StringBuffer sql = new StringBuffer();
            sql.append("update ").append(" Download set Path='")
                    .append(escapeQuotes(path)).append("' where Type='").append(type)
                    .append("' and Id='").append(escapeQuotes(ID)).append("';");
            database.execSQL(sql.toString());
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

    /**
     * Stores the downloaded byte count as text in DownloadSize. The list and lookup readers divide
     * it by Size to get the progress percent. Id is bound, and type is inlined as quoted text.
     */
    public boolean updateDownloadSize(int type, String ID, String size) {
        boolean flag = true;
        try {
            final StringBuffer sql = new StringBuffer();
            sql.append("update ").append(" Download set DownloadSize=?")
                    .append(" where Type='").append(type)
                    .append("' and Id=?;");
            database.execSQL(sql.toString(), new Object[] {String.valueOf(size), String.valueOf(ID)});
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

    /**
     * Writes downloaded size, Size, state and totalsize from the object in one update keyed on
     * type and Id, leaving path, name and the other columns alone. Returns false for a null
     * argument or a thrown error. It returns true when no row matched, and also when the handle is
     * null or closed and nothing was written.
     */
    public boolean updateDownloadInfo(DownloadData dl) {
        boolean flag = true;
        try {
            if (null != dl) {
                ContentValues items = new ContentValues();
                items.put("DownloadSize", dl.getDownloadSize());
                items.put("Size", dl.getSize());
                items.put("DownloadState", Integer.toString(dl.getState()));
                items.put("totalsize", dl.getTotalSize());
                if (null != database && database.isOpen()) {
                    database.update("Download", items, "Type=? and Id=?",
                            new String[]{Integer.toString(dl.getType()),
                                    dl.getId()});
                }
            } else {
                flag = false;
            }

        } catch (Exception e) {
            Logger.error(e);
            flag = false;
        }
        return flag;
    }

    /**
     * Writes the Size column (position 4), which is the progress denominator and the value
     * getDownloadTotalSize returns. The separate totalsize column is only set by insertDownload
     * and updateDownloadInfo.
     */
    public boolean updateTotalSize(int type, String ID, String size) {
        boolean flag = true;
        try {
            final StringBuffer sql = new StringBuffer();
            sql.append("update ").append(" Download set Size=?")
                    .append(" where Type='").append(type)
                    .append("' and Id=?;");
            database.execSQL(sql.toString(), new Object[] {String.valueOf(size), String.valueOf(ID)});
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

    /**
     * Takes the first row of the type whose Id or Path matches and returns its parsed state. The
     * result is 0 when the stored state is NULL, and -1 (the same number as STATE_FAILED) when
     * nothing matches or the cursor is null. A finished row whose file is gone is deleted by type
     * and Id and also yields -1.
     */
    public int getDownloadStateByPath(int type, String ID,String path) {
        int result = 0;
        Cursor cursor = database.rawQuery("select * from Download where Type='" + type + "'"
                + " and (Id='" + escapeQuotes(ID) + "' Or Path = '" + escapeQuotes(path) +"');", null);

        if (cursor != null) {
            boolean exist = cursor.moveToFirst();
            if (exist) {
                String stateStr = cursor.getString(5);
                if(stateStr != null){
                    result = Integer.parseInt(stateStr);
                }
                String filePath = cursor.getString(2);
                if (new File(filePath).exists() || result != STATE_FINISHED) {
                    cursor.close();
                } else {
                    database.execSQL("Delete From Download Where Type='" + type
                            + "' and Id='" + escapeQuotes(ID) + "';");
                    result = -1;
                    cursor.close();
                }
            } else {
                result = -1;
                cursor.close();
            }
        } else {
            result = -1;
        }
        return result;
    }
    
    
    /**
     * Same contract as getDownloadStateByPath, keyed on bookID and one exact flag. The cleanup
     * delete uses the same three conditions as the select, so it removes exactly the set that was
     * searched.
     */
    public int getDownloadStateByBookId(int type, String bookId, int flag) {
    	int result = 0;
        Cursor cursor = database.rawQuery("select * from Download where Type='" + type + "'"
                + " and bookID='" + escapeQuotes(bookId) + "' and flag='" + flag + "';", null);

        if (cursor != null) {
            boolean exist = cursor.moveToFirst();
            if (exist) {
                String stateStr = cursor.getString(5);
                if(stateStr != null){
                    result = Integer.parseInt(stateStr);
                }
                String filePath = cursor.getString(2);
                if (new File(filePath).exists() || result != STATE_FINISHED) {
                    cursor.close();
                } else {
                    database.execSQL("Delete From Download Where Type='" + type
                            + "' and bookID='" + escapeQuotes(bookId) + "' and flag='" + flag + "';");
                    result = -1;
                    cursor.close();
                }
            } else {
                result = -1;
                cursor.close();
            }
        } else {
            result = -1;
        }
        return result;
    }
    


    /**
     * Returns Path of the first row for the type and Id, or null when no row matches or the query
     * throws. The early returns still pass through finally, which closes the cursor.
     */
    public String getDownloadPath(int type, String ID) {
        String result = null;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select * from Download where Type='" + type + "'"
                    + " and Id='" + escapeQuotes(ID) + "';", null);
            if (cursor != null) {
                boolean exist = cursor.moveToFirst();
                if (exist) {
                    result = cursor.getString(2);
                } else {
                    return result;
                }
            } else {
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }


    /**
     * Returns column 8 of the first DownloadState match as a long: -1 when there is no match, and
     * 0 when the stored time is NULL. The cursor is closed before parsing, so a malformed time
     * throws NumberFormatException to the caller.
     */
    public long getDownloadRecordTime(String magazineName, String magezineNumber) {
        long result = 0;
        Cursor cursor = database.rawQuery("select * from DownloadState where MagazineName='"
                + escapeQuotes(magazineName) + "' and MagazineNumber='" + escapeQuotes(magezineNumber) + "';", null);

        if (cursor != null) {
            boolean exist = cursor.moveToFirst();
            if (exist) {
                String timeStr = cursor.getString(8);
                cursor.close();
                if (null != timeStr) {
                    result = Long.parseLong(timeStr);
                }
            } else {
                cursor.close();
                result = -1;
            }
        } else {
            result = -1;
        }
        return result;
    }

    /**
     * Deletes every row of the type whose Id or Path matches, so one call can remove several tasks
     * that share a file path.
     */
    public boolean deleteDownload(int type, String uniqueId, String path) {
        boolean flag = true;
        try {
            final StringBuffer sql = new StringBuffer();
            sql.append("delete ").append(" from Download where Type='")
                    .append(type).append("' and (Id='").append( escapeQuotes(uniqueId)).append("' Or Path = '").append(escapeQuotes(path)).append("');");
            database.execSQL(sql.toString());
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

    /**
     * Removes every download of one type. The quoted type text compares as a number against the
     * integer-affinity Type column.
     */
    public boolean deleteDownloadsByType(int type) {
        boolean flag = true;
        try {
            final StringBuffer sql = new StringBuffer();
            sql.append("delete ").append(" from Download where Type='")
                    .append(type).append("';");
            database.execSQL(sql.toString());
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

    /**
     * Trims the magazine name before matching, so a stored name with surrounding spaces is not
     * found. A null name throws inside the try and gives false.
     */
    public boolean deleteDownloadRecord(String magazineName) {
        boolean flag = true;
        try {
            final StringBuffer sql = new StringBuffer();
            sql.append("delete ").append(" from DownloadState where MagazineName='")
                    .append(escapeQuotes(magazineName.trim())).append("';");
            database.execSQL(sql.toString());
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }
    
    /**
     * Deletes every issue that shares the trimmed name, not a single book. Unlike deleteBook,
     * their cover files stay on disk.
     */
    public boolean deleteBookByName(String name) {
        boolean flag = true;
        try {
            final StringBuffer sql = new StringBuffer();
            sql.append("delete ").append(" from T_BOOK where NAME='")
                    .append(escapeQuotes(name.trim())).append("';");
            database.execSQL(sql.toString());
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }
    
    /**
     * Exact match on the trimmed path; cover files stay on disk. removeShelfItem and toKey both
     * route here.
     */
    public boolean deleteBookByPath(String path) {
        boolean flag = true;
        try {
            final StringBuffer sql = new StringBuffer();
            sql.append("delete ").append(" from T_BOOK where FILEPATH='")
                    .append(escapeQuotes(path.trim())).append("';");
            database.execSQL(sql.toString());
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

    /**
     * Returns DownloadSize (column 6) for the type and Id as a long, or 0 when the row is missing
     * or the value is NULL. A non-numeric stored size throws NumberFormatException to the caller.
     */
    public long getDownloadedSize(int type, String magezineID) {
        long result = 0;
        Cursor cursor = database.rawQuery("select * from Download where Type='" + type + "'"
                + " and Id=?;", new String[] {String.valueOf(magezineID)});
        if (cursor != null) {
            boolean exist = cursor.moveToFirst();
            if (exist) {
                String downLoadedStr = cursor.getString(6);
                cursor.close();
                if (downLoadedStr != null) {
                    result = Long.parseLong(downLoadedStr);
                }
            } else {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Same lookup as getDownloadedSize, but reads Size (column 4), which addDownload seeds as "0"
     * and updateTotalSize or updateDownloadInfo later sets.
     */
    public long getDownloadTotalSize(int type, String magezineID) {
        long result = 0;
        String totalSizeStr = null;
        Cursor cursor = database.rawQuery("select * from Download where Type='" + type + "'"
                + " and Id=?;", new String[] {String.valueOf(magezineID)});
        if (cursor != null) {
            boolean exist = cursor.moveToFirst();
            if (exist) {
                totalSizeStr = cursor.getString(4);
                cursor.close();
                if (totalSizeStr != null) {
                    result = Long.parseLong(totalSizeStr);
                }
            } else {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Returns the Path column (index 2) of the first DownloadState match, or null when there is
     * none.
     */
    public String getDownloadRecordPath(String magazineName, String magezineNumber) {
        String pathStr = null;
        Cursor cursor = database.rawQuery("select * from DownloadState where MagazineName='"
                + escapeQuotes(magazineName) + "' and MagazineNumber='" + escapeQuotes(magezineNumber) + "';", null);
        if (cursor != null) {
            boolean exist = cursor.moveToFirst();
            if (exist) {
                pathStr = cursor.getString(2);
                cursor.close();
            } else {
                cursor.close();
            }
        }
        return pathStr;
    }

    /**
     * Creates T_CHANNEL on first use, then returns its stored id. When the table is empty, it
     * seeds one row with "0" and returns that. Errors are logged and the default "0" comes back.
     */
    public String getChannelId() {
        String channelId = "0";
        Cursor cursor = null;
        try {
            String createsql = "CREATE TABLE IF NOT EXISTS T_CHANNEL(CHANNELID VARCHAR(255));";
            database.execSQL(createsql);

            String selectsql = "SELECT CHANNELID FROM T_CHANNEL;";
            cursor = database.rawQuery(selectsql, null);
            if (cursor == null || cursor.getCount() == 0) {
                // The empty cursor is closed here before the insert; the finally block then skips
                // it because isClosed is already true.
                cursor.close();
                String insertsql = "INSERT INTO T_CHANNEL(CHANNELID) VALUES(?);";
                database.execSQL(insertsql, new Object[] {channelId});
            } else {
                // A fresh cursor sits before the first row, so this single moveToNext lands on row
                // 0.
                cursor.moveToNext();
                channelId = cursor.getString(0);
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return channelId;
    }

    /**
     * Updates every row, with no WHERE clause. If getChannelId has never run, the table may not
     * exist and the error is only logged. If the table is empty, nothing is stored.
     */
    public void setChannelId(String channelId) {
        try {
            String updatesql = "UPDATE T_CHANNEL SET CHANNELID=?";
            database.execSQL(updatesql, new Object[] {channelId});
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Returns the existing ID when a row already has this file path, so saving the same path twice
     * keeps one row. Otherwise the ID is the current epoch milliseconds, and the row is inserted
     * with READTIME '' (never read) and READPAGE 0. The result is null for a null book or when the
     * lookup or insert throws. synchronized serialises calls on this instance, so two saves
     * through it cannot both pass the lookup.
     */
    public synchronized String saveBook(BookInfo mk) {
        String result = null;
        long id = System.currentTimeMillis();
        if (null != mk) {
            try {
                String bookId = findBookId(database, mk);
                if (bookId != null) {
                    return bookId;
                } else {
                    // The ID must be set before saveBookFace, because the cover file is named
                    // after it; a failed cover render does not stop the insert.
                    mk.setId(String.valueOf(id));
                    saveBookFace(mk);
                    StringBuffer sql = new StringBuffer();
                    sql.append("INSERT INTO ").append(TABLE_BOOK).append("(");
                    sql.append("ID,");
                    sql.append("NAME,");
                    sql.append("TYPE,");
                    sql.append("EZINEORDER,");
                    sql.append("DATE,");
                    sql.append("DESC,");
                    sql.append("FACE,");
                    sql.append("FILEPATH,");
                    sql.append("ROOTTAG,");
                    sql.append("READTIME,");
                    sql.append("SIZE,");
                    sql.append("PAGEDESC,");
                    sql.append("READPAGE,");
                    sql.append("TOTALPAGE)");
                    // The literal '' is READTIME, which getHistoryBooks filters out. Around it,
                    // nine placeholders bind ID through ROOTTAG and two bind SIZE and PAGEDESC,
                    // while TOTALPAGE is appended as an inline number.
                    sql.append(" VALUES(?,?,?,?,?,?,?,?,?,'',?,?,0,");
                    sql.append(mk.getTotalPage() + ");");
                    // A null root tag falls back to the localised R.string.other text, so every
                    // saved book carries a category that getRootTags can split.
                    String rootTag = mk.getRootTag() == null
                            ? ApplicationInit.appContext.getResources().getString(R.string.other)
                            : mk.getRootTag();
                    // SIZE is stored formatted for display rather than as raw bytes, with 0L as
                    // the parseLong default before formatting.
                    String sizeText = mk.getSize() == null ? ""
                            : StringUtils.formatSize(AppUtil.parseLong(mk.getSize(), 0L));
                    database.execSQL(sql.toString(), new Object[] {
                            String.valueOf(id),
                            textOrEmpty(mk.getName()),
                            textOrEmpty(mk.getType()),
                            textOrEmpty(mk.getEzineOrder()),
                            textOrEmpty(mk.getDate()),
                            textOrEmpty(mk.getDesc()),
                            textOrEmpty(mk.getFace()),
                            textOrEmpty(mk.getFilePath()),
                            rootTag,
                            sizeText,
                            String.valueOf(mk.getPageDesc())});
                    Logger.info("insrt one book, success.");
                }
            } catch (Exception ex) {
                Logger.error(ex);
                return result;
            }
            result = String.valueOf(id);
        }
        return result;
    }

    /**
     * Renames a single book or moves a folder of books. When both paths share a parent directory
     * and the old one ends in .ndb (in any case), only the row whose FILEPATH equals oldPath
     * changes, for example /books/a.ndb to /books/b.ndb. Any other pair is treated as a prefix
     * move. Both paths must contain '/', because the substring calls run before the try and
     * otherwise throw to the caller.
     */
    public void moveBookPath(String oldPath, String newPath)
    {
        if (TextUtils.isEmpty(oldPath) || TextUtils.isEmpty(newPath))
            return;
		int i = oldPath.lastIndexOf('/');
		int j = newPath.lastIndexOf('/');
        String oldBookDir = oldPath.substring(0, i);
        String newBookDir = newPath.substring(0, j);
        boolean isSameBookDir = oldBookDir.equals(newBookDir);

        try
        {
            String sql;
            if (isSameBookDir && oldPath.toLowerCase().endsWith(".ndb"))
            {
                sql = "update T_BOOK set filepath = '" + escapeQuotes(newPath) + "' where filepath = '" + escapeQuotes(oldPath) + "'";
            }
            else
            {
                // This rewrites every row under oldPath. It replaces the oldPath prefix with
                // newPath and keeps the tail of each path starting at SQLite's 1-based position
                // oldPath.length() + 1, the first character after oldPath. For example, with
                // oldPath "/a/b/" (length 5) and newPath "/x/y/", the row "/a/b/c.ndb" keeps
                // substr(...,6) = "c.ndb" and becomes "/x/y/c.ndb".
                sql = "update T_BOOK set filepath = '" + escapeQuotes(newPath) + "'||substr(filepath, " + (oldPath.length() + 1) + ", length(filepath)) where filepath like '" + escapeQuotes(oldPath) + "%'";
            }
            database.execSQL(sql);
        }
        catch (Exception e)
        {
            Logger.error(e);
        }
    }

    /**
     * Exact-path rename with bound arguments, so no escaping is needed. Unlike moveBookPath, it
     * never touches rows below a folder. An empty or null path is ignored.
     */
    public void updateBookPath(String oldPath, String newPath)
    {
        if (TextUtils.isEmpty(oldPath) || TextUtils.isEmpty(newPath))
            return;

        try
        {
            ContentValues items = new ContentValues();
            items.put("filepath", newPath);
            database.update(TABLE_BOOK, items, "filepath = ?", new String[]{oldPath});
        }
        catch (Exception e)
        {
            Logger.error(e);
        }
    }

    @SuppressWarnings("deprecation")
    private boolean saveBookFace(BookInfo bookInfo) {
        try {
            String imagePath = bookInfo.getFilePath();

            int size = AppUtil.parseInt(imagePath, -1);

            // 路径为数字时不生成封面
            if (size != -1)
                return true;
            NdbBook book = NdbBook.open(imagePath);
            if (book == null)
                return false;

            // 类型为1时直接使用书内记录的封面路径
            if (book.getBookType() == 1) {
                bookInfo.setFace(book.getHeader().getCoverPath());
                return true;
            }

            Object obj = book.getCover(60, 80);
            if (obj == null)
                return false;
            BitmapDrawable bd = (BitmapDrawable) obj;

            // mkdirs and createNewFile prepare the folder and file. The stream then overwrites any
            // earlier JPEG with the same ID.
            String fold = StoragePaths.resolvePath("/magazine/face/");
            File file = new File(fold);
            if (!file.exists()) {
                file.mkdirs();
            }
            String path = fold + bookInfo.getId() + ".JPG";
            file = new File(path);
            if (!file.exists()) {
                file.createNewFile();
            }
            OutputStream os = new FileOutputStream(file);
            bd.getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.flush();
            os.close();
            bookInfo.setFace(path);
            Logger.info("save face success,path:" + path);
            // The bitmap is recycled once it has been written so its pixel memory can be
            // reclaimed; the drawable cannot be drawn after this.
            if (bd.getBitmap() != null) {
                if (!bd.getBitmap().isRecycled()) {
                    bd.getBitmap().recycle();
                }
                System.gc();
            }
        } catch (Exception err) {
            return false;
        }
        return true;
    }

    /**
     * 刷新数据库中阅读记录
     * 
     * @param ID 期刊ID
     * @param currPos 当前阅读页
     * @param text 页面描述
     * @return 是否成功
     */
    public boolean updateReadProgress(String ID, int currPos, String text) {
        boolean flag = true;
        try {
            StringBuffer sql = new StringBuffer();
            sql.append("UPDATE ").append(TABLE_BOOK);
            // READTIME becomes the current epoch milliseconds. getHistoryBooks both filters on a
            // non-empty READTIME and sorts by it, so this call is what puts a book into the
            // history list.
            sql.append(" SET ").append("READPAGE=").append(currPos);
            sql.append(",").append("READTIME=")
                    .append(System.currentTimeMillis());
            sql.append(",").append("PAGEDESC=")
                    .append("'" + escapeQuotes(text) + "'");
            // ID is bound. When no book has that ID, nothing changes and the call still reports
            // true.
            sql.append(" WHERE ").append("ID=?");
            database.execSQL(sql.toString(), new Object[] {String.valueOf(ID)});
            Logger.info("register Book success.");
        } catch (Exception err) {
            flag = false;
            Logger.error(err);
        }
        return flag;
    }

    /**
     * 修改指定期刊的根分类
     * 
     * @param ID 期刊的ID
     * @param rootTag 设定的分类
     * @return 是否成功
     */
    public boolean updateRootTag(String ID, String rootTag) {
        boolean flag = true;
        try {
            StringBuffer sql = new StringBuffer();
            sql.append("UPDATE ").append(TABLE_BOOK);
            // The tag replaces the whole ROOTTAG value. Several categories can be kept by passing
            // them space-separated, since getRootTags splits on single spaces.
            sql.append(" SET ").append("ROOTTAG=").append("'")
                    .append(escapeQuotes(rootTag)).append("'");
            sql.append(" WHERE ").append("ID=?");
            database.execSQL(sql.toString(), new Object[] {String.valueOf(ID)});
            Logger.info("register Book success.");
        } catch (Exception err) {
            flag = false;
            Logger.error(err);
        }
        return flag;
    }

    /**
     * 获取历史阅读记录
     * 
     * @param count 数量
     * @return 历史阅读记录
     */
    public List<BookInfo> getHistoryBooks(int count) {
        List<BookInfo> books = null;
        Cursor cursor = null;
        try {
            StringBuffer sql = new StringBuffer();
            sql.append("SELECT ");
            sql.append("ID,NAME,TYPE,EZINEORDER,DATE,DESC,FACE,FILEPATH,ROOTTAG,READTIME,SIZE,READPAGE,TOTALPAGE,PAGEDESC ");
            sql.append("FROM ").append(TABLE_BOOK);
            // Books saved but never opened keep READTIME '' from saveBook and are excluded.
            // READTIME is text, so the DESC order compares strings, which agrees with numeric
            // order while the millisecond values have equal digit counts. A count of 0 returns an
            // empty list.
            sql.append(" WHERE ").append("READTIME<>''");
            sql.append(" ORDER BY ").append("READTIME")
                    .append(" DESC LIMIT ").append(count);

            cursor = database.rawQuery(sql.toString(), null);
            // A null cursor gives null, while an empty result gives an empty list.
            if (cursor == null) {
                return null;
            }

            int counts = cursor.getCount();
            books = new ArrayList<BookInfo>();
            cursor.moveToFirst();
            // Iterates getCount times from the first row. Indexes follow the SELECT list above,
            // with PAGEDESC last at 13, rather than the table's own column order.
            for (int i = 0; i < counts; i++) {
                BookInfo mk = new BookInfo();
                mk.setId(cursor.getString(0));
                mk.setName(cursor.getString(1));
                mk.setType(cursor.getString(2));
                mk.setEzineOrder(cursor.getString(3));
                mk.setDate(cursor.getString(4));
                mk.setDesc(cursor.getString(5));
                mk.setFace(cursor.getString(6));
                mk.setFilePath(cursor.getString(7));
                mk.setRootTag(cursor.getString(8));
                mk.setReadTime(cursor.getString(9));
                mk.setSize(cursor.getString(10));
                mk.setReadPage(cursor.getInt(11));
                mk.setTotalPage(cursor.getInt(12));
                mk.setPageDesc(cursor.getString(13));
                books.add(mk);
                cursor.moveToNext();
            }
            Logger.info("getHistoryBook success.");
        } catch (Exception err) {
            Logger.error(err);
            // On an exception, the partly filled list built so far is returned.
            return books;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        }
        return books;
    }
    
    /**
     * Sets READTIME for every issue with this name to the given text. A null readTime is stored as
     * the text "null", which still counts as read in getHistoryBooks, while '' removes the issues
     * from history. Failures are swallowed and give false.
     */
    public boolean updateReadTime(String bookName, String readTime) {
        boolean flag = false;
        try {
            StringBuffer sql = new StringBuffer();
            sql.append("update ").append(TABLE_BOOK);
            sql.append(" set ").append("READTIME=").append("'").append(escapeQuotes(String.valueOf(readTime))).append("'");
            sql.append(" where ").append("NAME=").append("'" + escapeQuotes(bookName) + "';");
            
            database.execSQL(sql.toString());
            flag = true;
        } catch (Exception err) {
        }
        return flag;
    }

    /**
     * 获取最近更新书籍列表
     * 
     * @param count 获取本地书籍数量
     * @return 最近更新书籍列表
     */
    public List<BookInfo> getLatestBooks(int count) {
        List<BookInfo> books = null;
        Cursor cursor = null;
        try {
            StringBuffer sql = new StringBuffer();
            sql.append("SELECT ");
            sql.append("ID,NAME,TYPE,EZINEORDER,DATE,DESC,FACE,FILEPATH,ROOTTAG,READTIME,SIZE,READPAGE,TOTALPAGE,PAGEDESC ");
            sql.append("FROM ").append(TABLE_BOOK);
            // ID is the insertion time in milliseconds stored as text, so ID DESC lists the most
            // recently saved books first; between equal-length IDs, "1005" sorts before "1000".
            sql.append(" ORDER BY ").append("ID")
                    .append(" DESC LIMIT ").append(count);

            cursor = database.rawQuery(sql.toString(), null);
            if (cursor == null) {
                return null;
            }
            int iCounts = cursor.getCount();
            books = new ArrayList<BookInfo>();
            cursor.moveToFirst();
            for (int i = 0; i < iCounts; i++) {
                BookInfo mk = new BookInfo();
                mk.setId(cursor.getString(0));
                mk.setName(cursor.getString(1));
                mk.setType(cursor.getString(2));
                mk.setEzineOrder(cursor.getString(3));
                mk.setDate(cursor.getString(4));
                mk.setDesc(cursor.getString(5));
                mk.setFace(cursor.getString(6));
                mk.setFilePath(cursor.getString(7));
                mk.setRootTag(cursor.getString(8));
                mk.setReadTime(cursor.getString(9));
                mk.setSize(cursor.getString(10));
                mk.setReadPage(cursor.getInt(11));
                mk.setTotalPage(cursor.getInt(12));
                mk.setPageDesc(cursor.getString(13));
                books.add(mk);
                cursor.moveToNext();
            }
            Logger.info("getLatestDownBook success.");
        } catch (Exception err) {
            Logger.error(err);
            return books;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        }
        return books;
    }

    /**
     * 获取最近加入的书籍（最多1000本）
     */
    public List<BookInfo> getRecentBooks() {
        // The fixed cap of 1000 becomes the LIMIT in getLatestBooks.
        return getLatestBooks(1000);
    }

    /**
     * 删除指定ID的期刊
     * 
     * @param ID 期刊ID
     * @return 是否成功
     */
    public boolean deleteBook(long ID) {
        Cursor cursor = null;
        boolean flag = false;
        try {
            StringBuffer sql = new StringBuffer();
            // The cover file is removed before the row, while its path can still be read. A row
            // with a NULL FACE makes new File throw; the catch logs it, the row stays, and false
            // is returned. ID is inlined as a number and compares as its decimal text against the
            // text-affinity ID column.
            cursor = database.rawQuery("SELECT FACE FROM " + TABLE_BOOK + " WHERE ID=" + ID, null);
            if (cursor != null) {
                int count = cursor.getCount();
                if (count > 0) {
                    cursor.moveToFirst();
                    String facePath = cursor.getString(0);
                    File file = new File(facePath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }

            sql.append("DELETE FROM ").append(TABLE_BOOK).append(" WHERE ID=").append( ID);
            database.execSQL(sql.toString());
            Logger.info("delete success,id=" + ID);
            flag = true;
        } catch (Exception err) {
            Logger.error(err);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        }
        return flag;
    }

    /**
     * 根据文件路径查找书籍ID
     * 
     * @param database 数据库对象
     * @param bookInfo 书籍对象
     * @return 书籍ID
     */
    private String findBookId(SQLiteDatabase database, BookInfo bookInfo) {
        String bookId = null;
        StringBuffer sqlBuffer = new StringBuffer();
        // Exact, escaped FILEPATH match that returns the first ID, or null. A null path becomes ''
        // and finds only rows stored with an empty path. The database parameter shadows the static
        // field; saveBook passes that same handle.
        sqlBuffer.append("SELECT ID FROM ").append(TABLE_BOOK).append(" WHERE FILEPATH='" + escapeQuotes(bookInfo.getFilePath()));
        sqlBuffer.append("'");

        Cursor cursor = database.rawQuery(sqlBuffer.toString(), null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            bookId = cursor.getString(0);
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
            cursor = null;
        }
        return bookId;
    }

    /**
     * 获取期刊分类
     * 
     * @return 分类
     */
    public Map<String, String> getRootTags() {
        Cursor cursor = null;
        Map<String, String> books = new HashMap<String, String>();
        try {
            StringBuffer sql = new StringBuffer();
            sql.append("SELECT ").append("ROOTTAG FROM ").append(TABLE_BOOK);
            cursor = database.rawQuery(sql.toString(), null);
            if (cursor == null) {
                return null;
            }

            int counts = cursor.getCount();
            cursor.moveToFirst();
            for (int i = 0; i < counts; i++) {
                String tags = cursor.getString(0);
                // Each ROOTTAG is split on single spaces, and every piece becomes both key and
                // value, so the map acts as a set: rows "news tech" and "tech" give keys news and
                // tech. Consecutive spaces yield an empty-string key. A NULL ROOTTAG throws, and
                // the catch returns the tags gathered so far.
                String[] tag = tags.split(" ");
                int length = tag.length;
                for (int j = 0; j < length; j++) {
                    if (!books.containsKey(tag[j])) {
                        books.put(tag[j], tag[j]);
                    }
                }
                cursor.moveToNext();
            }
            Logger.info("getRootCatg success.");
        } catch (Exception ex) {
            Logger.error(ex);
            return books;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        }
        return books;
    }

    /**
     * 根据分类获取期刊目录
     * 
     * @param tag 分类
     * @return 期刊目录
     */
    public List<BookCatalog> getBookCatalogs(String tag) {
        return queryBookCatalogs(tag, true);
    }

    /**
     * With andOr true, the subquery picks every name having at least one issue whose ROOTTAG
     * contains the tag, and the outer count covers all issues of those names. With false, only the
     * matching issues are counted. If a name has 3 issues and 1 is tagged "tech", true gives count
     * 3 and false gives 1. The tag matches as a LIKE substring. Name, face and count are copied,
     * but not the ID.
     */
    public List<BookCatalog> queryBookCatalogs(String tag, boolean andOr) {
        List<BookCatalog> bookCatgs = null;
        Cursor cursor = null;
        try {
            StringBuffer sql = new StringBuffer();
            if (andOr) {
                sql.append("SELECT ").append("A.ID,A.NAME,A.FACE,COUNT(1) SIZE FROM ").append(TABLE_BOOK).append(" A,");
                sql.append("(SELECT DISTINCT NAME FROM ").append(TABLE_BOOK).append(" WHERE ROOTTAG LIKE ").append("'%" + escapeQuotes(tag) + "%')");
                sql.append(" B WHERE A.NAME=B.NAME GROUP BY A.NAME");
            } else {
                sql.append("SELECT ").append("ID,NAME,FACE,COUNT(1) SIZE ");
                sql.append("FROM ").append(TABLE_BOOK).append(" WHERE ROOTTAG LIKE ").append("'%" + escapeQuotes(tag) + "%' ");
                sql.append("GROUP BY NAME");
            }
            cursor = database.rawQuery(sql.toString(), null);
            if (cursor == null) {
                return null;
            }
            int counts = cursor.getCount();
            bookCatgs = new ArrayList<BookCatalog>();
            cursor.moveToFirst();
            for (int i = 0; i < counts; i++) {
                BookCatalog catg = new BookCatalog();
                catg.setName(cursor.getString(1));
                // FACE comes from whichever row SQLite picks for the group, so it is one issue's
                // cover, not a chosen one.
                catg.setFace(cursor.getString(2));
                catg.setCount(cursor.getInt(3));
                bookCatgs.add(catg);
                cursor.moveToNext();
            }
            Logger.info("get BookDir success.");
        } catch (Exception err) {
            Logger.error(err);
            return bookCatgs;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        }
        return bookCatgs;
    }

    /**
     * 根据指定分类和期刊名称获取期刊列表
     * 
     * @param tag 分类
     * @param booktype 期刊名称
     * @return 期刊列表
     */
    public List<BookInfo> getBooksByTagAndName(String tag, String booktype) {
        List<BookInfo> books = null;
        Cursor cursor = null;
        try {
            StringBuffer sql = new StringBuffer();
            sql.append("SELECT ");
            sql.append("ID,NAME,TYPE,EZINEORDER,DATE,DESC,FACE,FILEPATH,ROOTTAG,READTIME,SIZE,READPAGE,TOTALPAGE,PAGEDESC ");
            sql.append("FROM ").append(TABLE_BOOK);
            // The tag is a LIKE substring match, ASCII-case-insensitive, so "art" also matches a
            // ROOTTAG of "smart". The name must match exactly. Results are listed newest saved
            // first by ID.
            sql.append(" WHERE ").append("ROOTTAG LIKE ").append("'%" + escapeQuotes(tag) + "%' AND ");
            sql.append("NAME=").append("'" + escapeQuotes(booktype) + "' ");
            sql.append("ORDER BY ID DESC");
            cursor = database.rawQuery(sql.toString(), null);
            if (cursor == null) {
                return null;
            }
            int counts = cursor.getCount();
            books = new ArrayList<BookInfo>();
            cursor.moveToFirst();
            for (int i = 0; i < counts; i++) {
                BookInfo mk = new BookInfo();
                mk.setId(cursor.getString(0));
                mk.setName(cursor.getString(1));
                mk.setType(cursor.getString(2));
                mk.setEzineOrder(cursor.getString(3));
                mk.setDate(cursor.getString(4));
                mk.setDesc(cursor.getString(5));
                mk.setFace(cursor.getString(6));
                mk.setFilePath(cursor.getString(7));
                mk.setRootTag(cursor.getString(8));
                mk.setReadTime(cursor.getString(9));
                mk.setSize(cursor.getString(10));
                mk.setReadPage(cursor.getInt(11));
                mk.setTotalPage(cursor.getInt(12));
                mk.setPageDesc(cursor.getString(13));
                books.add(mk);
                cursor.moveToNext();
            }
            Logger.info("get Books By TagAndName success.");
        } catch (Exception err) {
            Logger.error(err);
            return books;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        }
        return books;
    }

    /**
     * 根据期刊名称获取对应的期刊列表
     * 
     * @param bookType  期刊名称
     * @return  期刊列表
     */
    public List<BookInfo> getBooksByName(String bookType) {
        // Returns every issue with exactly this name, newest saved first by the millisecond ID, or
        // an empty list when none exist.
        List<BookInfo> books = null;
        Cursor cursor = null;
        try {
            StringBuffer sql = new StringBuffer();
            sql.append("SELECT ");
            sql.append("ID,NAME,TYPE,EZINEORDER,DATE,DESC,FACE,FILEPATH,ROOTTAG,READTIME,SIZE,READPAGE,TOTALPAGE,PAGEDESC ");
            sql.append("FROM ").append(TABLE_BOOK).append(" WHERE ");
            sql.append("NAME=").append("'" + escapeQuotes(bookType) + "' ");
            sql.append("ORDER BY ").append("ID DESC");
            cursor = database.rawQuery(sql.toString(), null);
            if (cursor == null) {
                return null;
            }
            int counts = cursor.getCount();
            books = new ArrayList<BookInfo>();
            cursor.moveToFirst();
            for (int i = 0; i < counts; i++) {
                BookInfo mk = new BookInfo();
                mk.setId(cursor.getString(0));
                mk.setName(cursor.getString(1));
                mk.setType(cursor.getString(2));
                mk.setEzineOrder(cursor.getString(3));
                mk.setDate(cursor.getString(4));
                mk.setDesc(cursor.getString(5));
                mk.setFace(cursor.getString(6));
                mk.setFilePath(cursor.getString(7));
                mk.setRootTag(cursor.getString(8));
                mk.setReadTime(cursor.getString(9));
                mk.setSize(cursor.getString(10));
                mk.setReadPage(cursor.getInt(11));
                mk.setTotalPage(cursor.getInt(12));
                mk.setPageDesc(cursor.getString(13));
                books.add(mk);
                cursor.moveToNext();
            }
            Logger.info("get book by name, success.");
        } catch (Exception err) {
            Logger.error(err);
            return books;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return books;
    }
    
    /**
     * Bound ID lookup that returns the first row, or null when no row matches. An exception while
     * reading returns whatever mk holds at that point, which may be a partly filled book.
     */
    public BookInfo getBookById(String id) {
        BookInfo mk = null;
        Cursor cursor = null;
        try {
            StringBuffer sql = new StringBuffer();
            sql.append("SELECT ");
            sql.append("ID,NAME,TYPE,EZINEORDER,DATE,DESC,FACE,FILEPATH,ROOTTAG,READTIME,SIZE,READPAGE,TOTALPAGE,PAGEDESC ");
            sql.append("FROM ").append(TABLE_BOOK).append(" WHERE ");
            sql.append("ID=? ");
            cursor = database.rawQuery(sql.toString(), new String[] {String.valueOf(id)});

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                mk = new BookInfo();
                mk.setId(cursor.getString(0));
                mk.setName(cursor.getString(1));
                mk.setType(cursor.getString(2));
                mk.setEzineOrder(cursor.getString(3));
                mk.setDate(cursor.getString(4));
                mk.setDesc(cursor.getString(5));
                mk.setFace(cursor.getString(6));
                mk.setFilePath(cursor.getString(7));
                mk.setRootTag(cursor.getString(8));
                mk.setReadTime(cursor.getString(9));
                mk.setSize(cursor.getString(10));
                mk.setReadPage(cursor.getInt(11));
                mk.setTotalPage(cursor.getInt(12));
                mk.setPageDesc(cursor.getString(13));
                Logger.info("get one book success.");
                return mk;
            } else {
                return null;
            }
        } catch (Exception err) {
            Logger.error(err);
            return mk;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }
    
    /**
     * Same mapping as getBookById, matched on the escaped FILEPATH text instead of a bound ID.
     */
    public BookInfo getBookByPath(String path) {
        BookInfo mk = null;
        Cursor cursor = null;
        try {
            StringBuffer sql = new StringBuffer();
            sql.append("SELECT ");
            sql.append("ID,NAME,TYPE,EZINEORDER,DATE,DESC,FACE,FILEPATH,ROOTTAG,READTIME,SIZE,READPAGE,TOTALPAGE,PAGEDESC ");
            sql.append("FROM ").append(TABLE_BOOK).append(" WHERE ");
            sql.append("FILEPATH=").append("'" + escapeQuotes(path) + "' ");
            cursor = database.rawQuery(sql.toString(), null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                mk = new BookInfo();
                mk.setId(cursor.getString(0));
                mk.setName(cursor.getString(1));
                mk.setType(cursor.getString(2));
                mk.setEzineOrder(cursor.getString(3));
                mk.setDate(cursor.getString(4));
                mk.setDesc(cursor.getString(5));
                mk.setFace(cursor.getString(6));
                mk.setFilePath(cursor.getString(7));
                mk.setRootTag(cursor.getString(8));
                mk.setReadTime(cursor.getString(9));
                mk.setSize(cursor.getString(10));
                mk.setReadPage(cursor.getInt(11));
                mk.setTotalPage(cursor.getInt(12));
                mk.setPageDesc(cursor.getString(13));
                Logger.info("get one book success.");
                return mk;
            } else {
                return null;
            }
        } catch (Exception err) {
            Logger.error(err);
            return mk;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }
    
    /**
     * 获取所有分类目录列表
     * 
     * @return  所有分类目录列表
     */
    public List<BookCatalog> getAllBookCatalogs() {
        List<BookCatalog> catogs = null;
        Cursor cursor = null;
        try {
            StringBuffer sql = new StringBuffer();
            // One entry per book name with its issue count. Rows whose FILEPATH starts with nd:
            // are excluded, the LIKE comparing ASCII letters case-insensitively. Face comes from
            // whichever row SQLite picks for each group.
            sql.append("SELECT ").append("ID,NAME,FACE,COUNT(1) SIZE ")
               .append("FROM ").append(TABLE_BOOK).append(" where FILEPATH not like 'nd:%'")
               .append("GROUP BY NAME");
            cursor = database.rawQuery(sql.toString(), null);
            if (cursor == null) {
                return null;
            }
            int counts = cursor.getCount();
            catogs = new ArrayList<BookCatalog>();
            cursor.moveToFirst();
            for (int i = 0; i < counts; i++) {
                BookCatalog catg = new BookCatalog();
                catg.setName(cursor.getString(1));
                catg.setFace(cursor.getString(2));
                catg.setCount(cursor.getInt(3));
                catogs.add(catg);
                cursor.moveToNext();
            }
            Logger.info("get all book catg success.");
        } catch (Exception err) {
            Logger.error(err);
            return catogs;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        }
        return catogs;
    }

    /**
     * Prepares text for a single-quoted SQL literal by doubling each apostrophe, so it's becomes
     * it''s. A null becomes the empty string, so concatenation never writes the word null. % and _
     * pass through unchanged and still act as wildcards where the result sits inside LIKE.
     */
    public String escapeQuotes(String content) {
        if (content != null && content.indexOf("'") >= 0) {
            content = content.replaceAll("'", "''");
        } else if (content == null) {
            return "";
        }
        return content;
    }
    
    /**
     * True when any non-finished, non-game task has state 0 (STATE_WAITING), 3 (STATE_PAUSED) or
     * 4. Tasks in state 1 or -1 do not count.
     */
    public boolean hasActiveDownloads() {
        List<DownloadData> downloads = getUnfinishedDownloads();
        if (downloads == null || downloads.isEmpty()) {
            return false;
        }
        for (DownloadData data : downloads) {
            if (data.getState() == 0
                    || data.getState() == 3
                    || data.getState() == 4) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Closes the static handle shared by all instances; after this, every instance's database
     * calls fail until a new instance reopens the file.
     */
    public void close() {
        if (database != null && database.isOpen()) {
            try {
                database.close();
            } catch (Exception ex) {
                Logger.error(ex);
            }
        }
    }

    public boolean add(DownloadData dl) {
        // Delegates to addDownload unchanged, including its initial Size "0" and DownloadState
        // "2".
        return addDownload(dl);
    }

    public DownloadData find(int type, String id) {
        // Goes through getDownload, so it may delete a finished row whose file is gone.
        return getDownload(type, id);
    }

    public DownloadData getDownloadData(int type, String bookId) {
        // Matches bookID only among the two fixed flag values that getDownloadByBookId checks.
        return getDownloadByBookId(type, bookId);
    }

    public int getDownloadState(int type, String bookId, int flag) {
        // Returns -1 both for a missing row and for a finished row whose file was gone and has
        // just been deleted.
        return getDownloadStateByBookId(type, bookId, flag);
    }

    public ArrayList<DownloadData> getAllDownloads() {
        // Returns only game downloads (isgame 1), as getGameDownloads does, and may return null
        // when there are none.
        return getGameDownloads();
    }

    /** 下载表中的全部任务 */
    public ArrayList<DownloadData> getDownloads() {
        // Rows with DownloadState "2" or isgame 1 are not in the result.
        return getUnfinishedDownloads();
    }

    public ArrayList<DownloadData> getDownloadList() {
        // Same scan as getDownloads, with finished and game tasks left out.
        return getUnfinishedDownloads();
    }

    /** 没有下载任务 */
    public boolean isEmpty() {
        // Runs the full table scan on each call. Finished and game tasks are ignored, so a table
        // holding only those counts as empty.
        return getUnfinishedDownloads().isEmpty();
    }

    public boolean hasDownloadTask() {
        // True whenever any unfinished non-game row exists, whatever its state; hasActiveDownloads
        // is the check that looks at states.
        return !isEmpty();
    }

    public boolean hasPendingDownloads() {
        return !isEmpty();
    }

    public boolean hasUnfinishedDownloads() {
        return !isEmpty();
    }

    public boolean isDownloading() {
        // Also true for paused or failed tasks, since it only tests whether any unfinished
        // non-game row exists.
        return !isEmpty();
    }

    public boolean save(DownloadData dl) {
        // Writes sizes, state and totalsize only; see updateDownloadInfo for when it reports true
        // without writing.
        return updateDownloadInfo(dl);
    }

    public boolean updateDownload(DownloadData dl) {
        // Same write as save, through updateDownloadInfo.
        return updateDownloadInfo(dl);
    }

    public boolean updateRecord(DownloadData dl) {
        return updateDownloadInfo(dl);
    }

    public String insert(BookInfo book) {
        // Returns the existing ID when the path is already saved, so repeat inserts do not
        // duplicate rows.
        return saveBook(book);
    }

    public BookInfo findById(String id) {
        // Returns null when no book has this ID.
        return getBookById(id);
    }

    public BookInfo getBook(String id) {
        return getBookById(id);
    }

    public BookInfo findByPath(String path) {
        // Exact FILEPATH match through getBookByPath.
        return getBookByPath(path);
    }

    public boolean updateProgress(String id, int currPos, String text) {
        // Also stamps READTIME, which adds the book to the history list.
        return updateReadProgress(id, currPos, text);
    }

    public boolean removeShelfItem(String path) {
        // Removes the T_BOOK rows with this trimmed path and leaves their cover files on disk.
        return deleteBookByPath(path);
    }

    public boolean toKey(String path) {
        // Deletes the T_BOOK rows by path, exactly as removeShelfItem does.
        return deleteBookByPath(path);
    }

    public void renameKey(String oldPath, String newPath) {
        // Exact-path rename only; folder moves go through moveBookPath.
        updateBookPath(oldPath, newPath);
    }

    public boolean insertRecord(int type, String ID, String path, String url, String size,
                                String state, String fileName, String time, String name,
                                String typeName, String bookID, int mode, int isgame, String packageName, String totalSize, int flag) {
        // Passes the same sixteen values in the same order as insertDownload, with the same null
        // handling.
        return insertDownload(type, ID, path, url, size, state, fileName, time, name, typeName, bookID, mode, isgame,
                packageName, totalSize, flag);
    }

    /** 下载表中已记下的保存路径 */
    public String getBookPath(int type, String ID) {
        // Reads the Download table's Path, not T_BOOK's FILEPATH.
        return getDownloadPath(type, ID);
    }

    public boolean updateFilePath(int type, String ID, String path) {
        // The new path must name the real file, or the next lookup of a finished task deletes it.
        return updateDownloadPath(type, ID, path);
    }

    public boolean updateState(int type, String ID, String state) {
        // The state text is stored exactly as given.
        return updateDownloadState(type, ID, state);
    }

    public boolean updateStatus(int type, String ID, String state) {
        // Same update as updateState.
        return updateDownloadState(type, ID, state);
    }

    public boolean deleteRecord(int type, String uniqueId, String path) {
        // Matches by Id or Path, so one call can remove several rows.
        return deleteDownload(type, uniqueId, path);
    }
}
