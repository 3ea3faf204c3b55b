/*
 * Stores the reader's local library and download queue in one SQLite database file named "E-ZINE",
 * plus one SharedPreferences file for magazine name pairs. Every method is static, and most of
 * them open the database through Context.openOrCreateDatabase, build SQL by joining values passed
 * through escapeSql, run one statement or query, and close the connection before returning. Query
 * results are copied into DownloadData, DownloadRecord, BookInfo or BookCatalog objects by column
 * position. The create methods must run before the queries that use T_BOOK, Download and
 * SubscribeState, and the Download readers depend on createDownloadTable having added columns 11
 * to 13. T_CHANNEL is created on demand by getChannelId. Most failures are caught and returned as
 * false, null, 0 or -1 instead of being thrown.
 */
package com.tormelin.bookread.ndb.cleanup;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookread.ndb.cleanup.data.BookCatalog;
import com.tormelin.bookread.ndb.cleanup.data.DownloadRecord;
import com.tormelin.changdulib.parser.ndb.element.BookInfo;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.download.DownloadData;
import com.tormelin.util.AppUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class EzineDatabase {

    /**
     * Marks a state that is not known; it sits outside the 0 to 3 range of the codes below.
     */
    public static final int STATE_UNKNOWN = -1;

    /**
     * The Download table stores states as text in DownloadState. The readers below treat "2", the
     * value of STATE_DONE, as completed. hasPendingDownloads counts 0 (STATE_NEW), 3
     * (STATE_PAUSED) and 4 as still pending, and no constant here has the value 4.
     */
    public static final int STATE_NEW = 0;
    public static final int STATE_WAITING = 1;
    public static final int STATE_DONE = 2;
    public static final int STATE_PAUSED = 3;

		
	/**
	 * A process-wide flag that only setEnabled writes and getEnabled reads.
	 */
	static private boolean enabled = false;

    public static void setEnabled(boolean bEnable) {
        enabled = bEnable;
    }

    public static boolean getEnabled() {
        return enabled;
    }

    /**
     * 建立书籍表
     */
    public static boolean createBookTable(Context ezineActivity,
                                                   SQLiteDatabase db) {
        // CREATE TABLE IF NOT EXISTS makes repeated calls harmless. It also means that an existing
        // T_BOOK keeps its old columns, so a column added to this list does not reach a database
        // that is already installed.
        try {
          StringBuffer sbSQL = new StringBuffer();
          sbSQL.append("CREATE TABLE IF NOT EXISTS T_BOOK(");
          // saveBook fills ID with its entry time in milliseconds, stored as text. The book
          // queries sort on this text, so the newest insert comes first as long as all IDs have
          // the same number of digits.
          sbSQL.append("ID VARCHAR(20) PRIMARY KEY,"); // 自动生成的书籍ID
          sbSQL.append("NAME VARCHAR(255),"); // 书籍名称
          sbSQL.append("TYPE VARCHAR(10),"); // 书籍的类型
          sbSQL.append("EZINEORDER VARCHAR(15),"); // 排序
          sbSQL.append("DATE VARCHAR(20),"); // 书籍的日期
          sbSQL.append("DESC VARCHAR(255),"); // 书籍的详细介绍
          sbSQL.append("FACE VARCHAR(255),"); // 书籍的封面图片路径
          sbSQL.append("FILEPATH VARCHAR(255),"); // 书籍文件的路径
          // ROOTTAG can hold several tags separated by single spaces. getRootTags splits them, and
          // the tag queries match the whole string with LIKE '%tag%'.
          sbSQL.append("ROOTTAG VARCHAR(255),"); // 上架标签
          // saveBook sets READTIME to '' and updateReadPage sets it to a millisecond count.
          // getRecentBooks only lists rows where READTIME is not empty.
          sbSQL.append("READTIME VARCHAR(20),"); // 最近阅读时间
          sbSQL.append("SIZE VARCHAR(20),"); // 书籍大小
          sbSQL.append("PAGEDESC VARCHAR(20),"); // 当前页描述
          sbSQL.append("READPAGE INTEGER,"); // 当前阅读页码
          sbSQL.append("TOTALPAGE INTEGER);"); // 总页数
          db.execSQL(sbSQL.toString());
          
        } catch (Exception e) {
          // The stack trace is printed and false is returned, so the caller never receives the
          // exception.
          e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 建立下载队列表
     */
    public static boolean createDownloadTable(
            Context bookcaseActivity, SQLiteDatabase db) {
        try {
            // The base table has eleven columns at positions 0 to 10, in the order Type, Id, Path,
            // DownloadURL, Size, DownloadState, DownloadSize, PostFileName, CreateTime, LocalName,
            // Name. The ALTER steps below append type_name, bookID and mode at positions 11, 12
            // and 13, and every reader fetches them by those numbers.
            db.execSQL("CREATE TABLE IF NOT EXISTS "
                    + "Download(Type INTEGER,Id VARCHAR,Path VARCHAR,DownloadURL VARCHAR,Size VARCHAR,DownloadState VARCHAR,DownloadSize VARCHAR,PostFileName VARCHAR,CreateTime VARCHAR,LocalName VARCHAR,Name VARCHAR);");
            // 下面几句是为将原数据库增加“字段”时所用：功能是判断数据库版本，如果版本变更，则增加字段
            if(db.getVersion() == 0)
            {
            // getVersion reads SQLite's user_version for the whole E-ZINE file, which is 0 in a
            // new file. The three checks run in sequence rather than as alternatives, so a
            // version-0 database climbs 0→1→2→3 in a single call. Each step sets the version right
            // after its ALTER, so a later call never adds the same column twice. If an ALTER
            // throws, for example because the column already exists, the version stays where it
            // is, the remaining steps are skipped and false is returned.
            db.execSQL("alter table Download add type_name VARCHAR");//升版本，添加字段 
            db.setVersion(1);
            }
            if(db.getVersion() == 1)
            {
            db.execSQL("alter table Download add bookID VARCHAR");//升版本，添加字段 
            db.setVersion(2);
            }
            if(db.getVersion() == 2)
            {
            db.execSQL("alter table Download add mode int");//升版本，添加字段 
            db.setVersion(3);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static boolean createSubscribeTable(
            Context bookcaseActivity, SQLiteDatabase db) {
        try {
            // The columns in order are MagazineName, ZineID, State, SubscribeTime, PosterFilePath
            // and UserName. getSubscribeState and getSubscribeStateByName read State as column 2.
            db.execSQL("CREATE TABLE IF NOT EXISTS "
                    + "SubscribeState (MagazineName VARCHAR,ZineID VARCHAR,State int,SubscribeTime long,PosterFilePath VARCHAR,UserName VARCHAR);");
        } catch (Exception e) {
            // Unlike the two creators above, this method returns false without printing the
            // failure.
            return false;
        }
        return true;
    }

    public static boolean insertSubscribe(Context context, String MagazineName,
            String ZineID, int State, long SubscribeTime, String PosterFilePath,
            String UserName) {
        // State and SubscribeTime are written into the statement as bare numbers. The four strings
        // go in as quoted literals through escapeSql, so a null string is stored as '' rather than
        // NULL.
        SQLiteDatabase db = context.openOrCreateDatabase("E-ZINE",
                Context.MODE_PRIVATE, null);
        try {

            db.execSQL("insert into SubscribeState("
                    + "MagazineName,ZineID,State,SubscribeTime,PosterFilePath,UserName) "
                    + "values('" + escapeSql(MagazineName) + "','" + escapeSql(ZineID) + "'," + State + "," +
                    +SubscribeTime + ",'" + escapeSql(PosterFilePath)
                    + "','" + escapeSql(UserName) + "');");
        } catch (Exception e) {
            return false;
        } finally {
            // finally closes the connection on both the success and the failure path, so the
            // return value only tells whether execSQL threw.
            db.close();
        }
        return true;
    }

    public static boolean updateSubscribeState(Context context, int ZineID,
            int State, String UserName) {
        SQLiteDatabase db = context.openOrCreateDatabase("E-ZINE",
                Context.MODE_PRIVATE, null);
        try {
            // The int ZineID is placed in quotes and compared as text against the VARCHAR column.
            // Every row for that zine and user is updated. When no row matches, the statement is
            // not an error and the method still returns true.
            String sql = "UPDATE  SubscribeState SET State="+State+" WHERE ZineId='"
                    + ZineID + "' AND UserName='" + escapeSql(UserName) + "';";
            db.execSQL(sql);
        } catch (Exception e) {
            return false;
        } finally {
            db.close();
        }
        return true;

    }
    
    public static int getSubscribeState(Context context, int ZineID,String UserName) {
        // 0 is returned both when no row matches and when the open or query throws. A caller
        // therefore cannot tell a missing subscription from a stored State of 0.
        int SubscribeState = 0;
        try {
            SQLiteDatabase db = context.openOrCreateDatabase("E-ZINE",
                    Context.MODE_PRIVATE, null);

            // ZineID is compared without quotes. Because the column has TEXT affinity, SQLite
            // converts the number to text before comparing, so 42 matches a stored '42'.
            Cursor c = db.rawQuery("select * from SubscribeState where ZineId="
                    + ZineID + " and UserName ='" + escapeSql(UserName) + "';", null);
            if (c.getCount() == 0) {
                db.close();
                return SubscribeState;

            }
            c.moveToFirst();
            // Only the first matching row is read, and getInt(2) is State in the SubscribeState
            // column order.
            SubscribeState = c.getInt(2);
            c.close();
            db.close();
        } catch (Exception e) {

            return SubscribeState;
        }
        return SubscribeState;
    }

    public static boolean hasSubscribe(Context context, int ZineID,
            String UserName) {
        try {
            // Returns true when at least one row exists for this zine and user. It returns false
            // when there is no row or when opening or querying throws.
            SQLiteDatabase db = context.openOrCreateDatabase("E-ZINE",
                    Context.MODE_PRIVATE, null);

            Cursor c = db.rawQuery("select * from SubscribeState where ZineId="
                    + ZineID + " and UserName ='" + escapeSql(UserName) + "';", null);
            if (c.getCount() == 0) {
                db.close();
                return false;
            }

        } catch (Exception e) {

            return false;
        }
        return true;
    }

    public static void saveMagazineNamePair(Context c, String MagazineName,
            String MagazineNamePair) {
        // Pairs are kept in the SharedPreferences file "magazinenamepair", keyed by MagazineName.
        // Saving again for the same name overwrites the earlier pair. commit writes synchronously
        // before it returns.
        SharedPreferences share = c.getSharedPreferences("magazinenamepair",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = share.edit();
        edit.putString(MagazineName, MagazineNamePair);
        edit.commit();
    }

    public static String getMagazineNamePair(Context c, String originName) {
        SharedPreferences share = c.getSharedPreferences("magazinenamepair",
                Context.MODE_PRIVATE);
        // Returns null when no pair was saved under originName.
        return share.getString(originName, null);
    }

    public static int getSubscribeStateByName(Context context,
            String MagazineName, String UserName) {
        int SubscribeState = 0;
        SQLiteDatabase db = context.openOrCreateDatabase("E-ZINE",
                Context.MODE_PRIVATE, null);
        // The result is the State of the first row for this name and user. It is 0 when no row
        // matches.
        String sql = "select * from SubscribeState where MagazineName='"
                + escapeSql(MagazineName) + "' and UserName='" + escapeSql(UserName) + "';";
        Cursor c = db.rawQuery(sql, null);
        if (c.getCount() == 0) {
            return SubscribeState;
        }
        c.moveToFirst();
        SubscribeState = c.getInt(2);
        db.close();
        return SubscribeState;
    }

    /**
     * 将下载数据入库
     * 
     * @param downloadData 为null时返回false
     */
    public static boolean insertDownload(Context bookcaseActivity,
                                         final DownloadData downloadData) {
        boolean result = true;
        if (downloadData == null) {
          return false;
        } else {
          // Some values are fixed rather than taken from downloadData: Size is "0", DownloadState
          // is "2", PostFileName is null, and CreateTime is the current time in milliseconds as
          // text.
          result = insertDownloadRecord(bookcaseActivity, downloadData.getType(),
              downloadData.getId(), downloadData.getPath(), downloadData.getDownloadUrl(),
              "0", "2", null, System.currentTimeMillis() + "",
              downloadData.getName(), downloadData.getTypeName(), 
              downloadData.getBookId(), downloadData.getMode());
        }
        return result;
    }

    /**
     * 入库
     */
    public static boolean insertDownloadRecord(Context bookcaseActivity,
                                               int nType, String strId, String strPath, String strDownloadURL,
                                               String strSize, String strState, String strPostFileName, String strCreateTime,
                                               String name, String typeName, String bookId, int nMode) {
        boolean result = true;
        // Values are written in the order of the column list below. LocalName is not in that list,
        // so it stays NULL. nType and nMode are quoted as well; the INTEGER affinity of Type and
        // the int declaration of mode turn such numeric text back into integers when it is stored.
        SQLiteDatabase db = bookcaseActivity.openOrCreateDatabase("E-ZINE",
                Context.MODE_PRIVATE, null);

        try {
            db
                    .execSQL("insert into Download(Type,Id,Path,DownloadURL,Size,DownloadState,PostFileName,CreateTime,Name,type_name,bookID,mode) values('"
                            + nType
                            + "','"
                            + escapeSql(strId)
                            + "','"
                            + escapeSql(strPath)
                            + "','"
                            + escapeSql(strDownloadURL)
                            + "','"
                            + escapeSql(String.valueOf(strSize))
                            + "','"
                            + escapeSql(String.valueOf(strState))
                            + "','"
                            + escapeSql(strPostFileName)
                            + "','"
                            + escapeSql(String.valueOf(strCreateTime))
                            + "','"
                            + escapeSql(name)
                            + "','"
                            + escapeSql(typeName)
                            + "','"
                            + escapeSql(bookId) 
                            + "','"
                            + nMode + "');");
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        // The close comes after the catch, so the connection is closed whether or not the insert
        // threw.
        db.close();

        return result;
    }

    /**
     * 查询下载杂志状态
     * 
     * @param name 杂志名称
     * @param number 杂志期号
     */
    public static DownloadRecord getDownloadState(Context e, String name,
                                                        String number) {
        // Reads the DownloadState table and maps its columns by position: 0 name, 1 number, 2
        // type, 3 order, 4 total size, 5 and 8 time, 6 downloaded size, 7 state. Returns null when
        // the cursor is null or has no row.
        DownloadRecord result = null;
        SQLiteDatabase db = e.openOrCreateDatabase("E-ZINE",
                Context.MODE_PRIVATE, null);
        Cursor c = db.rawQuery(
                "select * from DownloadState where MagazineName='" + escapeSql(name)
                        + "' and MagazineNumber='" + escapeSql(number) + "';", null);
        if (c != null) {
            if (!c.moveToFirst()) {
                c.close();
                db.close();
            } else {
                result = new DownloadRecord();
                result.setMagazineName(c.getString(0));
                result.setMagazineNumber(c.getString(1));
                result.setMagazineType(c.getString(2));
                result.setMagazineOrder(c.getString(3));
                // Columns 4 and 8 must hold decimal text, because Long.parseLong throws on null or
                // other text and no catch surrounds this block. Column 6 may be NULL, in which
                // case the downloaded size is left unset.
                result.setTotalSize(Long.parseLong(c.getString(4)));
                result.setTime(c.getString(5));
                if (c.getString(6) != null) {
                    result.setDownloadedSize(Long.parseLong(c.getString(6)));
                }
                result.setState(c.getString(7));
                // This call passes a long parsed from column 8, which uses a different setTime
                // overload from the String call above.
                result.setTime(Long.parseLong(c.getString(8)));
                c.moveToNext();
                c.close();
                db.close();
            }
        } else {
            db.close();
        }
        return result;
    }

    /**
     * 获取下载完成的列表
     */
    public static ArrayList<DownloadData> getCompletedDownloads(
            int aIndex, Context bookcaseActivity) {

        SQLiteDatabase db = bookcaseActivity.openOrCreateDatabase("E-ZINE",
                Context.MODE_PRIVATE, null);
        // Type holds integers but is compared with a quoted number. The column's INTEGER affinity
        // turns the literal back into an integer, so Type='3' still matches a stored 3.
        // DownloadState is text and must equal exactly "2".
        Cursor c = db.rawQuery("select * from Download where Type='" + aIndex
                + "' and DownloadState='2';", null);
        int nCount = 0;
        if (c != null) {
            if (!c.moveToFirst()) {
                c.close();
                db.close();
            } else {
                // Returns null rather than an empty list when no row matches or the cursor is
                // null, so callers have to check for null.
                nCount = c.getCount();
                ArrayList<DownloadData> listDownloadData = new ArrayList<DownloadData>();
                // The loop runs getCount times starting from the first row and moves forward once
                // per item. State and downloaded size are not copied into these items, so only the
                // identifying fields, the path, the size and the mode are filled.
                for (int i = 0; i < nCount; i++) {
                    DownloadData item = new DownloadData();
                    item.setType(c.getInt(0));
                    item.setTypeName(c.getString(11));
                    item.setBookId(c.getString(12));
                    item.setId(c.getString(1));
                    item.setDownloadUrl(c.getString(3));
                    item.setSize(c.getString(4));
                    item.setName(c.getString(10));
                    item.setPath(c.getString(2));
                    item.setMode(c.getInt(13));
                    listDownloadData.add(item);
                    c.moveToNext();
                }
                c.close();
                db.close();
                return listDownloadData;
            }
        }
        return null;

    }
    /**
     * 取得已下载完成的数量
     */
    
    public static int countCompletedDownloads(
            int aIndex, Context bookcaseActivity) {
        SQLiteDatabase db = bookcaseActivity.openOrCreateDatabase("E-ZINE",
                Context.MODE_PRIVATE, null);
        // The count comes from the row count of a full select rather than from COUNT(*). It is 0
        // when no row matches or the cursor is null.
        Cursor c = db.rawQuery("select * from Download where Type='" + aIndex
                + "' and DownloadState='2';", null);
        int nCount = 0;
        if (c != null) {
            if (!c.moveToFirst()) {
                c.close();
                db.close();
            } else {
                nCount = c.getCount();
                c.close();
                db.close();
                return nCount;
            }
        } else {
            db.close();
        }
        return 0;
    }

    /**
     * 获取未下载完成的列表
     */
    public static ArrayList<DownloadData> getAllDownloads(
            Context bookcaseActivity) {
        SQLiteDatabase db = null;
        // The result starts as an empty list, so callers get an empty list rather than null when
        // nothing is stored or an exception occurs. Rows added before an exception stay in the
        // returned list.
        ArrayList<DownloadData> listDownloadData = new ArrayList<DownloadData>(0);
        try {
            db = bookcaseActivity.openOrCreateDatabase("E-ZINE",
                    Context.MODE_PRIVATE, null);
            Cursor c = db.rawQuery("select * from Download;", null);
            if (c != null) {
                if (!c.moveToFirst()) {
                    c.close();
                    db.close();
                } else {
                    int nCount = c.getCount();
                    listDownloadData = new ArrayList<DownloadData>(
                            nCount);
                    for (int i = 0; i < nCount; i++) {
                        // Rows whose state text is "2" are skipped, so the list holds only
                        // downloads that are not completed. A NULL state throws at equals, and the
                        // catch then ends the scan and returns what was gathered so far.
                        if (c.getString(5).equals("2")) {
                            c.moveToNext();
                            continue;
                        }
                        DownloadData item = new DownloadData();
                        item.setType(c.getInt(0));
                        item.setTypeName(c.getString(11));
                        item.setBookId(c.getString(12));
                        item.setId(c.getString(1));
                        item.setDownloadUrl(c.getString(3));
                        item.setSize(c.getString(4));
                        // Integer.parseInt needs the state text to be an integer. Any other text
                        // throws NumberFormatException into the catch below.
                        item.setState(Integer.parseInt(c.getString(5)));
                        item.setName(c.getString(10));
                        item.setDownloadSize(c.getString(6));
                        item.setPath(c.getString(2));
                        item.setMode(c.getInt(13));
                        // Both stored strings are converted with StringUtils.parseLong before the
                        // percentage is computed.
                        final long downloadSize = StringUtils.parseLong(item.getDownloadSize());
                        final long size = StringUtils.parseLong(item.getSize());
                        // 计算出下载百分比
                        if (size != 0) {
                            // The multiplication is done in long before the integer division,
                            // which truncates. For example, 512000 of 2048000 bytes gives
                            // 100*512000/2048000 = 25. When size is 0 the division is skipped and
                            // progress keeps DownloadData's default value.
                            int percent = (int) (100 * downloadSize / size);
                            item.setProgress(percent);
                        }
                        listDownloadData.add(item);
                        c.moveToNext();
                    }
                    c.close();
                    db.close();
                }
            }
        } catch (Exception e) {
            if (null != db) {
                db.close();
            }
            e.printStackTrace();
        }
        return listDownloadData;
    }

    /**
     * 根据文件名获取下载数据信息
     * 
     * @param aIndex 下载类型
     * @param fileName 下载Id
     */
    public static DownloadData getDownload(
            Context bookcaseActivity, int aIndex, String fileName) {
        SQLiteDatabase db = bookcaseActivity.openOrCreateDatabase("E-ZINE",
                Context.MODE_PRIVATE, null);
        // Looks up one row by download type and Id, where the Id comes from fileName. It then
        // copies all columns, parses the state and computes progress the same way as
        // getAllDownloads; for example, 750 of 1000 bytes gives 75.
        Cursor c = db.rawQuery("select * from Download where Type='" + aIndex
                + "' and Id='" + escapeSql(fileName) + "';", null);
        DownloadData data = new DownloadData();
        if (c != null) {
            if (!c.moveToFirst()) {
                c.close();
                db.close();
                return null;
            } else {
                    data.setType(c.getInt(0));
                    data.setTypeName(c.getString(11));
                    data.setBookId(c.getString(12));
                    data.setId(c.getString(1));
                    data.setDownloadUrl(c.getString(3));
                    data.setSize(c.getString(4));
                    // Integer.parseInt throws on NULL or non-numeric state text, and this method
                    // has no catch around it.
                    int state = Integer.parseInt(c.getString(5));
                    data.setState(state);
                    data.setName(c.getString(10));
                    data.setDownloadSize(c.getString(6));
                    data.setPath(c.getString(2));
                    data.setMode(c.getInt(13));
                    final long downloadSize = StringUtils.parseLong(data.getDownloadSize());
                    final long size = StringUtils.parseLong(data.getSize());
                    // 计算出下载百分比
                    if (size != 0) {
                        final int percent = (int) (downloadSize * 100L / size);
                        data.setProgress(percent);
                    }
                    // Column 2 is the local file path. A completed row whose file no longer exists
                    // is deleted and reported as null, so callers see it as absent. A row that is
                    // not in state 2 is returned even when its file is missing.
                    String filePath = c.getString(2);
                    File downloadFile = new File(filePath);
                    // 文件不存在且状态为已完成时，删除该记录
                    if (!downloadFile.exists() && state == 2) {
                        String sql = "Delete From Download Where Type='" + aIndex + "' and Name='"
                                + escapeSql(fileName) + "';";
                        db.execSQL(sql);
                        
                        c.close();
                        db.close();
                        return null;
                    } else {
                        c.close();
                        db.close();
                        return data;
                    }
            }
        }
        db.close();
        return null;
    }

    public static boolean updateDownloadState(Context bookcaseActivity,
            int aIndex, String fileName, String state) {
        SQLiteDatabase db = bookcaseActivity.openOrCreateDatabase("E-ZINE",
                Context.MODE_PRIVATE, null);
        try {
            // Only the state is bound as a parameter; the type and Id are written into the SQL
            // text. A statement that matches no row is not an error, so true only means that
            // execSQL did not throw.
            String sql = "update  Download set DownloadState=?"
                    + " where Type='" + aIndex + "' and Id='" + escapeSql(fileName)
                    + "';";
            db.execSQL(sql, new Object[] {state});
        } catch (Exception e) {
            return false;
        } finally {
            db.close();
        }
        return true;

    }

    public static boolean updateDownloadPath(
            Context bookcaseActivity, int aIndex, String fileName, String path) {
        SQLiteDatabase db = bookcaseActivity.openOrCreateDatabase("E-ZINE",
                Context.MODE_PRIVATE, null);
        try {
            // Rewrites Path for the row with this type and Id. getDownload and
            // getDownloadStateCode check this path on disk, and getDownloadPath returns it.
            String sql = "update  Download set Path='" + escapeSql(path) + "' where Type='"
                    + aIndex + "' and Id='" + escapeSql(fileName) + "';";
            db.execSQL(sql);
        } catch (Exception e) {
            return false;
        } finally {
            db.close();
        }
        return true;
    }

    public static boolean updateDownloadSize(
            Context bookcaseActivity, int aIndex, String fileName,
            String size) {
        SQLiteDatabase db = bookcaseActivity.openOrCreateDatabase("E-ZINE",
                Context.MODE_PRIVATE, null);
        try {
            // Sets DownloadSize, which getDownloadedBytes returns and which the progress
            // calculations use as the number of bytes already fetched.
            String sql = "update  Download set DownloadSize=?"
                    + " where Type='" + aIndex + "' and Id='" + escapeSql(fileName)
                    + "';";
            db.execSQL(sql, new Object[] {String.valueOf(size)});
        } catch (Exception e) {
            return false;
        } finally {
            db.close();
        }
        return true;
    }

    /**
     * 更新下载数据信息
     * 
     * @param data 为null时返回false
     */
    public static boolean updateDownloadData(Context bookcaseActivity,
            DownloadData data) {
        // Writes DownloadSize, Size and the state for the row with this type and Id. The state is
        // converted to text so it stays comparable with "2", and both key values are bound as
        // parameters. If the connection is not open the update is skipped and true is still
        // returned. An update that matches no row also returns true.
        if (data != null) {
            SQLiteDatabase database = bookcaseActivity.openOrCreateDatabase(
                    "E-ZINE", Context.MODE_PRIVATE, null);
            try {
                ContentValues values = new ContentValues();

                values.put("DownloadSize", data.getDownloadSize());
                values.put("Size", data.getSize());
                values.put("DownloadState", Integer.toString(data.getState()));

                if (database != null && database.isOpen()) {
                    database.update("Download", values,
                            "Type=? and Id=?", new String[] {
                                    Integer.toString(data.getType()), data.getId() });
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                if(database != null && database.isOpen()) {
                    try {
                        database.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return true;
        }

        return false;
    }

    public static boolean updateDownloadTotalSize(
            Context bookcaseActivity, int aIndex, String fileName,
            String totalSize) {
        SQLiteDatabase db = bookcaseActivity.openOrCreateDatabase("E-ZINE",
                Context.MODE_PRIVATE, null);
        try {
            // Sets Size, which getDownloadTotal returns and which the progress percentage divides
            // by.
            String sql = "update  Download set Size=?"
                    + " where Type='" + aIndex + "' and Id='" + escapeSql(fileName)
                    + "';";
            db.execSQL(sql, new Object[] {String.valueOf(totalSize)});
        } catch (Exception e) {
            return false;
        } finally {
            db.close();
        }
        return true;
    }

    public static int getDownloadStateCode(
            Context bookcaseActivity, int aIndex, String fileName, String path) {
        SQLiteDatabase db = bookcaseActivity.openOrCreateDatabase("E-ZINE",
                Context.MODE_PRIVATE, null);
        // Matches a row of this type by either Id or Path. When several rows match, only the first
        // is read. -1 is returned when nothing matches.
        Cursor c = db.rawQuery("select * from Download where Type='" + aIndex
                + "' and (Id='" + escapeSql(fileName) + "' Or Path = '" + escapeSql(path) + "');", null);
        if (c != null) {
            if (!c.moveToFirst()) {
                c.close();
                db.close();
                return -1;
            } else {
                String strState = c.getString(5);
                // A NULL state column is taken as 0. Any other text must parse as an integer, or
                // parseInt throws out of the method.
                int state = 0;
                if (null != strState) {
                    state = Integer.parseInt(strState);
                }
                String filePath = c.getString(2);
                File downloadFile = new File(filePath);
                // 文件不存在且状态为已完成时，删除该记录
                if (!downloadFile.exists() && state == 2) {
                    // A completed row whose file is gone is removed by Id and reported as -1,
                    // which is the same code returned when no row exists at all.
                    String sql = "Delete From Download Where Type='" + aIndex + "' and Id='" + escapeSql(fileName) + "';";
                    db.execSQL(sql);
                    
                    c.close();
                    db.close();
                    return -1;
                } else {
                    c.close();
                    db.close();
                    return state;
                }
            }
        }
        db.close();
        return -1;
    }

    public static String getDownloadPath(
            Context bookcaseActivity, int aIndex, String fileName) {
        SQLiteDatabase db = null;
        Cursor c = null;
        String result = null;
        try {
            db = bookcaseActivity.openOrCreateDatabase("E-ZINE",
                    Context.MODE_PRIVATE, null);
            // Returns column 2, Path, from the first row with this type and Id. It returns null
            // when no row matches or when the query throws.
            c = db.rawQuery("select * from Download where Type='" + aIndex
                    + "' and Id='" + escapeSql(fileName) + "';", null);
            if (c != null) {
                if (!c.moveToFirst()) {
                    c.close();
                    db.close();
                    return null;
                } else {
                    result = c.getString(2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block checks isOpen and isClosed before closing, so the connection and
            // cursor already closed in the empty branch are not closed a second time.
            if (db != null && db.isOpen()) {
                try {
                    db.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (c != null && !c.isClosed()) {
                try {
                    c.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    public static long getMagazineDownloadTime(
            Context bookcaseActivity, String name, String number) {
        SQLiteDatabase db = bookcaseActivity.openOrCreateDatabase("E-ZINE",
                Context.MODE_PRIVATE, null);
        // Returns -1 when no DownloadState row matches or the cursor is null, and 0 when column 8
        // is NULL. Otherwise it returns column 8 parsed as a long, and text that is not numeric
        // throws NumberFormatException.
        Cursor c = db.rawQuery(
                "select * from DownloadState where MagazineName='" + escapeSql(name)
                        + "' and MagazineNumber='" + escapeSql(number) + "';", null);
        if (c != null) {
            if (!c.moveToFirst()) {
                c.close();
                db.close();

                return -1;
            } else {
                String temp = c.getString(8);
                c.close();
                db.close();
                if (temp != null) {
                    return Long.parseLong(temp);
                }
            }
        } else {
            db.close();
            return -1;
        }
        return 0;
    }

    public static boolean deleteDownload(
            Context bookcaseActivity, int aIndex, String fileName, String path) {
        boolean result = true;
        SQLiteDatabase db = bookcaseActivity.openOrCreateDatabase("E-ZINE",
                Context.MODE_PRIVATE, null);
        try {
            // Removes every row of this type whose Id equals fileName or whose Path equals path,
            // so a single call can remove more than one record.
            String sql = "delete  from Download where Type='" + aIndex
                    + "' and (Id='" + escapeSql(fileName) + "' Or Path = '" + escapeSql(path)
                    + "');";
            db.execSQL(sql);
        } catch (Exception e) {
            result = false;
        }
        db.close();
        return result;
    }

    public static boolean deleteDownloadsByType(
            Context bookcaseActivity, int aIndex) {
        boolean result = true;
        SQLiteDatabase db = bookcaseActivity.openOrCreateDatabase("E-ZINE",
                Context.MODE_PRIVATE, null);
        try {
            // Clears all download records of one type, whatever their state.
            String sql = "delete  from Download where Type='" + aIndex + "';";
            db.execSQL(sql);
        } catch (Exception e) {
            result = false;
        }
        db.close();
        return result;
    }

    public static boolean deleteMagazineState(Context e, String MagazineName) {
        boolean result = true;
        SQLiteDatabase db = e.openOrCreateDatabase("E-ZINE",
                Context.MODE_PRIVATE, null);
        try {
            // The name is trimmed before matching, so a stored name with spaces around it will not
            // be found. A null name throws inside the try and makes the method return false.
            String sql = "delete  from DownloadState where MagazineName='"
                    + escapeSql(MagazineName.trim()) + "';";
            db.execSQL(sql);
        } catch (Exception e1) {
            result = false;
        }
        db.close();
        return result;
    }

    /**
     * 删除一本书的信息
     */
    public static boolean deleteBookByName(Context e, String bookName) {
        boolean result = true;
        SQLiteDatabase db = e.openOrCreateDatabase("E-ZINE",
                Context.MODE_PRIVATE, null);
        try {
            // Deletes every T_BOOK row with this trimmed name. Unlike deleteBook, it leaves the
            // cover files on disk.
            String sql = "delete  from T_BOOK where NAME='" + escapeSql(bookName.trim()) + "';";
            db.execSQL(sql);
        } catch (Exception e1) {
            result = false;
        }
        db.close();
        return result;
    }

    /**
     * 根据文件路径删除一本书的信息
     */
    public static boolean deleteBookByPath(Context e, String fp) {
        boolean result = true;
        SQLiteDatabase db = e.openOrCreateDatabase("E-ZINE",
                Context.MODE_PRIVATE, null);
        try {
            // Matches FILEPATH exactly after trimming. A null path throws inside the try and makes
            // the method return false.
            String sql = "delete  from T_BOOK where FILEPATH='" + escapeSql(fp.trim()) + "';";
            db.execSQL(sql);
        } catch (Exception e1) {
            result = false;
        }
        db.close();
        return result;
    }

    public static long getDownloadedBytes(
            Context bookcaseActivity, int aIndex, String fileName) {
        SQLiteDatabase db = bookcaseActivity.openOrCreateDatabase("E-ZINE",
                Context.MODE_PRIVATE, null);
        Cursor c = db.rawQuery("select * from Download where Type='" + aIndex
                + "' and Id='" + escapeSql(fileName) + "';", null);
        if (c != null) {
            if (!c.moveToFirst()) {
                c.close();
                db.close();
                return 0;
            } else {
                // Column 6 is DownloadSize. 0 is returned for no row, a null cursor or a NULL
                // value, and text that is not numeric makes parseLong throw.
                String temp = c.getString(6);
                c.close();
                db.close();
                if (temp != null) {
                    return Long.parseLong(temp);
                }
            }
        } else {
            db.close();
            return 0;
        }
        return 0;
    }

    public static long getDownloadTotal(
            Context bookcaseActivity, int aIndex, String fileName) {
        SQLiteDatabase db = bookcaseActivity.openOrCreateDatabase("E-ZINE",
                Context.MODE_PRIVATE, null);
        Cursor c = db.rawQuery("select * from Download where Type='" + aIndex
                + "' and Id='" + escapeSql(fileName) + "';", null);
        if (c != null) {
            if (!c.moveToFirst()) {
                c.close();
                db.close();
                return 0;
            } else {
                // Column 4 is Size, the total written by updateDownloadTotalSize or
                // updateDownloadData. The same rules for 0 and for parsing apply as in
                // getDownloadedBytes.
                String temp = c.getString(4);
                c.close();
                db.close();
                if (temp != null) {
                    return Long.parseLong(temp);
                }
            }
        } else {
            db.close();
            return 0;
        }
        return 0;
    }

    public static String getMagazineType(Context e, String magazineName, String magazineNumber) {
        SQLiteDatabase db = e.openOrCreateDatabase("E-ZINE",
                Context.MODE_PRIVATE, null);
        Cursor c = db.rawQuery(
                "select * from DownloadState where MagazineName='" + escapeSql(magazineName)
                        + "' and MagazineNumber='" + escapeSql(magazineNumber) + "';", null);
        if (c != null) {
            if (!c.moveToFirst()) {
                c.close();
                db.close();
                return null;
            } else {
                // Returns column 2 of the first matching DownloadState row, or null when no row
                // matches.
                String temp = c.getString(2);
                c.close();
                db.close();
                return temp;
            }
        } else {
            db.close();
        }
        return null;
    }

    /**
     * 获取渠道ID，记录为空时写入默认值"0"
     */
    public static String getChannelId(Context e) {
        SQLiteDatabase db = e.openOrCreateDatabase("E-ZINE",
                Context.MODE_PRIVATE, null);
        Cursor c = null;
        // The result starts as "0", which is what the method returns when the query throws or the
        // table is empty.
        String result = "0";
        try {
            // The table is created here when missing, so this method does not need a create call
            // to run first.
            String sql = "CREATE TABLE IF NOT EXISTS T_CHANNEL(CHANNELID VARCHAR(255));";
            db.execSQL(sql);
            sql = "SELECT CHANNELID FROM T_CHANNEL;";
            c = db.rawQuery(sql, null);
            // 记录为空，则重新插入新值
            if (c == null || c.getCount() == 0) {
                // An empty table gets a single "0" row, which setChannelId later overwrites. Among
                // these methods only this one inserts into T_CHANNEL, so the table keeps one row.
                sql = "INSERT INTO T_CHANNEL(CHANNELID) VALUES(?);";
                db.execSQL(sql, new Object[] {"0"});
            } else {
                // A new cursor starts before the first row, so moveToNext lands on the first row,
                // the same as moveToFirst would.
                c.moveToNext();
                result = c.getString(0);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                try {
                    c.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }

            db.close();
        }
        return result;
    }

    public static void setChannelId(Context e, String id) {
        SQLiteDatabase db = e.openOrCreateDatabase("E-ZINE",
                Context.MODE_PRIVATE, null);
        try {
            // The UPDATE has no WHERE clause, so it rewrites every row. It changes nothing until
            // getChannelId has created the table and its row. If the table does not exist yet, the
            // exception is printed and the id is not stored.
            String sql = "UPDATE T_CHANNEL SET CHANNELID=?";
            db.execSQL(sql, new Object[] {id});
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            db.close();
        }
    }
    
    /***************************** 以下是图书管理 **********************************************/
    
    // 加synchronized，免得文件id主键出现重复
    public synchronized static String saveBook(Context context, BookInfo book) {
      // The id is read before anything else, so it is the time in milliseconds when the method was
      // entered. It becomes both T_BOOK.ID and the return value. synchronized makes the lookup
      // followed by the insert run one caller at a time among callers of saveBook.
      long id = System.currentTimeMillis();
      
      if (context == null || book == null)
        return null;

      SQLiteDatabase db = context.openOrCreateDatabase("E-ZINE", Context.MODE_PRIVATE, null);
      try {
        // 存库前先从库中查找是否有相同filepath的纪录，如果有，则不再重复入库
        String fileId = findBookId(db, book);
        // In this case the book object is left unchanged, so its own id is not set; only the
        // existing ID is returned.
        if (fileId != null) 
          return fileId;
        
        // The caller's BookInfo receives the new id before the insert. If the insert then fails,
        // the method returns null but the object keeps that id.
        book.setId(String.valueOf(id));
        StringBuffer sbSQL = new StringBuffer();
        sbSQL.append("INSERT INTO T_BOOK(");
        sbSQL.append("ID,");
        sbSQL.append("NAME,");
        sbSQL.append("TYPE,");
        sbSQL.append("EZINEORDER,");
        sbSQL.append("DATE,");
        sbSQL.append("DESC,");
        sbSQL.append("FACE,");
        sbSQL.append("FILEPATH,");
        sbSQL.append("ROOTTAG,");
        sbSQL.append("READTIME,");
        sbSQL.append("SIZE,");
        sbSQL.append("PAGEDESC,");
        sbSQL.append("READPAGE,");
        sbSQL.append("TOTALPAGE)");
        sbSQL.append(" VALUES('");
        sbSQL.append(id + "',");
        sbSQL.append((book.getName() == null) ? "''," : ("'" + escapeSql(book.getName()) + "',"));
        sbSQL.append((book.getType() == null) ? "''," : ("'" + escapeSql(book.getType()) + "',"));
        sbSQL.append((book.getOrder() == null) ? "''," : ("'" + escapeSql(book.getOrder()) + "',"));
        sbSQL.append((book.getDate() == null) ? "''," : ("'" + escapeSql(book.getDate()) + "',"));
        sbSQL.append((book.getDesc() == null) ? "''," : ("'" + escapeSql(book.getDesc()) + "',"));
        sbSQL.append((book.getFace() == null) ? "''," : ("'" + escapeSql(book.getFace()) + "',"));
        sbSQL.append((book.getFilePath() == null) ? "''," : ("'" + escapeSql(book.getFilePath()) + "',"));
        // A missing root tag is replaced by the text of the resource R.string.other, so every
        // saved book has at least one tag for getRootTags to report.
        sbSQL.append((book.getRootTag() == null) ? "'" + context.getResources().getString(R.string.other) + "'," : ("'" + escapeSql(book.getRootTag()) + "',"));
        // READTIME starts as '', so the book does not appear in getRecentBooks until
        // updateReadPage or updateReadTime sets it.
        sbSQL.append("'',");
        if (book.getSize() == null)
          sbSQL.append("'',");
        else
          sbSQL.append("'" + StringUtils.formatSize(AppUtil.getLongSetting(book.getSize(), 0L)) + "',");
        sbSQL.append("'" + escapeSql(String.valueOf(book.getPageDesc())) + "',");
        // Every new book starts at READPAGE 0, and TOTALPAGE is the book's page count as given.
        sbSQL.append("0,");// READPAGE
        sbSQL.append(book.getTotalPage() + ");");// TOTALPAGE
        db.execSQL(sbSQL.toString());
        return String.valueOf(id);
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        db.close();
      }
      // null is returned for a null argument or a failed insert.
      return null;
    }
    
    /**
     * 文件移动之后，更新数据库中相关书籍的文件路径
     * 
     * @param oldPath 原路径
     * @param newPath 新路径
     */
    public static void moveBookPath(String oldPath, String newPath) {
    	// Null or empty paths are ignored. Both paths are expected to contain '/', because the
    	// part before the last '/' is taken as the parent directory.
    	if(TextUtils.isEmpty(oldPath) || TextUtils.isEmpty(newPath)) {
    		return;
    	}
    	
    	SQLiteDatabase database = null;
    	int oldIndex = oldPath.lastIndexOf('/');
    	int newIndex = newPath.lastIndexOf('/');
    	
    	String oldName = oldPath.substring(0, oldIndex);
    	String newName = newPath.substring(0, newIndex);
    	
    	// For the exact case, renaming "/a/b/x.ndb" to "/a/b/y.ndb" gives the parent "/a/b" on
    	// both sides and the old path ends in .ndb. Only the row whose filepath equals the old
    	// path is then rewritten.
    	boolean isSame = oldName.equals(newName);
        try {
        	String sql = null;
        	// Any other move rewrites every row that starts with oldPath. For example, with
        	// oldPath "/sd/old" (7 characters) and newPath "/sd/new", the row "/sd/old/x.txt"
        	// keeps substr(filepath, 8) = "/x.txt" and becomes "/sd/new/x.txt".
        	if(isSame && oldPath.toLowerCase(Locale.getDefault()).endsWith(".ndb")) {
        		sql = "update T_BOOK set filepath = '" + escapeSql(newPath) + "' where filepath = '" + escapeSql(oldPath) + "'";
        	} else {
        		// The SQLite substr is 1-based. Starting at oldPath.length() + 1 copies only what
        		// follows oldPath, which is appended to newPath.
        		sql = "update T_BOOK set filepath = '" + escapeSql(newPath) + "'||substr(filepath, " + (oldPath.length() + 1) + ", length(filepath)) where filepath like '" + escapeSql(oldPath) + "%'";
        	}

        	// The statement runs on ApplicationInit.appContext, because this method takes no
        	// Context. The application context must therefore already be set when it is called.
        	database = ApplicationInit.appContext.openOrCreateDatabase("E-ZINE", Context.MODE_PRIVATE, null);
        	database.execSQL(sql);
        	
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        	if (database != null && database.isOpen()) {
        		try {
        			database.close();
        		} catch (Exception e) {
        			e.printStackTrace();
        		}
        	}
        }   	
    }
    
    public static void updateBookFilePath(String oldPath, String newPath) {
    	if(TextUtils.isEmpty(oldPath) || TextUtils.isEmpty(newPath)) {
    		return;
    	}
    	
    	SQLiteDatabase database = null;
        try {
        	database = ApplicationInit.appContext.openOrCreateDatabase("E-ZINE", Context.MODE_PRIVATE, null);
        	
            ContentValues values = new ContentValues();
            values.put("filepath", newPath);

        	// Only rows whose filepath equals oldPath exactly are changed, with both values bound
        	// as parameters. Books inside a moved folder are not touched; moveBookPath handles
        	// that prefix case.
        	database.update("T_BOOK", values, "filepath = ?", new String[]{oldPath});
        	
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        	if (database != null && database.isOpen()) {
        		try {
        			database.close();
        		} catch (Exception e) {
        			e.printStackTrace();
        		}
        	}
        }
    }
    
    /**
     * 更新当前阅读信息
     * @param currentPage 当前阅读页码
     * @param pageDesc 当前阅读页描述
     */
    public static boolean updateReadPage(Context context, String bookId, int currentPage, String pageDesc) {
      SQLiteDatabase db = null;
      try {
        // READTIME receives the current millisecond count, which getRecentBooks sorts on. A null
        // pageDesc is stored as ''. true means the statement ran, even when no row has this
        // bookId.
        db = context.openOrCreateDatabase("E-ZINE", Context.MODE_PRIVATE, null);
        
        StringBuffer sbSQL = new StringBuffer();
        sbSQL.append("UPDATE T_BOOK SET READPAGE=");
        sbSQL.append(currentPage);
        sbSQL.append(",READTIME=");
        sbSQL.append(System.currentTimeMillis());
        sbSQL.append(",PAGEDESC=?");
        sbSQL.append(" WHERE ID=?");
        db.execSQL(sbSQL.toString(), new Object[] {pageDesc == null ? "" : pageDesc, bookId});
        db.close();
        
        return true;
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (db != null)
          db.close();
      }
      return false;
    }
    
    /**
     * 更新标签信息
     */
    public static boolean updateRootTag(Context context, String bookId, String rootTag) {
      SQLiteDatabase db = null;
      try {
        // Replaces the whole tag string of one book. A null tag becomes '', which getRootTags then
        // reports as an empty tag.
        db = context.openOrCreateDatabase("E-ZINE", Context.MODE_PRIVATE, null);
        
        StringBuffer sbSQL = new StringBuffer();
        sbSQL.append("UPDATE T_BOOK SET ROOTTAG=?");
        sbSQL.append(" WHERE ID=?");
        db.execSQL(sbSQL.toString(), new Object[] {rootTag == null ? "" : rootTag, bookId});
        db.close();
        
        return true;
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (db != null)
          db.close();
      }
      return false;
    }
    
    /**
     * 获取最近阅读的书籍列表
     * @param limit 获取的数量
     */
    public static List<BookInfo> getRecentBooks(Context context, int limit) {
      Cursor cursor = null;
      SQLiteDatabase db = null;
      List<BookInfo> listBook = null;
      try {
        db = context.openOrCreateDatabase("E-ZINE", Context.MODE_PRIVATE, null);
        StringBuffer sbSQL = new StringBuffer();
        sbSQL.append("SELECT ");
        sbSQL.append("ID,NAME,TYPE,EZINEORDER,DATE,DESC,FACE,FILEPATH,ROOTTAG,READTIME,SIZE,READPAGE,TOTALPAGE,PAGEDESC ");
        // Rows with READTIME '' are left out. READTIME is text, so ORDER BY compares characters,
        // and millisecond counts with the same number of digits still sort newest first.
        sbSQL.append("FROM T_BOOK WHERE READTIME<>'' ORDER BY READTIME DESC LIMIT ");
        
        sbSQL.append(limit);
        cursor = db.rawQuery(sbSQL.toString(), null);
        // null is returned when the cursor is null or the query throws before the list exists. An
        // empty cursor gives an empty list, because the loop runs getCount times after
        // moveToFirst.
        if (cursor == null)
          return null;
        
        int size = cursor.getCount();
        listBook = new ArrayList<BookInfo>();
        cursor.moveToFirst();
        for (int i = 0; i < size; i++) {
          BookInfo book = new BookInfo();
          book.setId(cursor.getString(0));
          book.setName(cursor.getString(1));
          book.setType(cursor.getString(2));
          book.setOrder(cursor.getString(3));
          book.setDate(cursor.getString(4));
          book.setDesc(cursor.getString(5));
          book.setFace(cursor.getString(6));
          book.setFilePath(cursor.getString(7));
          book.setRootTag(cursor.getString(8));
          book.setReadTime(cursor.getString(9));
          book.setSize(cursor.getString(10));
          book.setReadPage(cursor.getInt(11));
          book.setTotalPage(cursor.getInt(12));
          book.setPageDesc(cursor.getString(13));
          
          listBook.add(book);
          cursor.moveToNext();
        }
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (cursor != null)
          cursor.close();
        if (db != null)
          db.close();
      }
      
      return listBook;
    }

    public static boolean updateReadTime(Context context, String bookName, String readTime) {
        boolean result = false;
        SQLiteDatabase db = null;
        try {
            db = context.openOrCreateDatabase("E-ZINE", Context.MODE_PRIVATE, null);
            // Matches by NAME, so every book with that name gets the same READTIME. readTime is
            // stored exactly as given. It must have the same number of digits as the values
            // updateReadPage writes, or getRecentBooks will not sort it correctly among them.
            String sql = "update T_BOOK set READTIME=? where NAME='"
                    +escapeSql(bookName)+"';";
            db.execSQL(sql, new Object[] {String.valueOf(readTime)});
        } catch (Exception e) {
            if(null != db){
                db.close();
            }
            return result;
        }
        db.close();
        return result = true;
    }
    
    /**
     * 获取最新入库书籍列表
     * @param limit 获取的数量
     */
    public static List<BookInfo> getLatestBooks(Context context, int limit) {
      Cursor cursor = null;
      SQLiteDatabase db = null;
      List<BookInfo> listBook = null;
      try {
        db = context.openOrCreateDatabase("E-ZINE", Context.MODE_PRIVATE, null);
        StringBuffer sbSQL = new StringBuffer();
        sbSQL.append("SELECT ");
        sbSQL.append("ID,NAME,TYPE,EZINEORDER,DATE,DESC,FACE,FILEPATH,ROOTTAG,READTIME,SIZE,READPAGE,TOTALPAGE,PAGEDESC ");
        // Sorts newest first by ID, which saveBook sets to its entry time in milliseconds. limit
        // is appended as written, and SQLite treats a negative LIMIT as no limit.
        sbSQL.append("FROM T_BOOK ORDER BY ID DESC LIMIT ");
        sbSQL.append(limit);
        
        cursor = db.rawQuery(sbSQL.toString(), null);
        if (cursor == null)
          return null;
        
        int size = cursor.getCount();
        listBook = new ArrayList<BookInfo>();
        cursor.moveToFirst();
        for (int i = 0; i < size; i++) {
          BookInfo book = new BookInfo();
          book.setId(cursor.getString(0));
          book.setName(cursor.getString(1));
          book.setType(cursor.getString(2));
          book.setOrder(cursor.getString(3));
          book.setDate(cursor.getString(4));
          book.setDesc(cursor.getString(5));
          book.setFace(cursor.getString(6));
          book.setFilePath(cursor.getString(7));
          book.setRootTag(cursor.getString(8));
          book.setReadTime(cursor.getString(9));
          book.setSize(cursor.getString(10));
          book.setReadPage(cursor.getInt(11));
          book.setTotalPage(cursor.getInt(12));
          book.setPageDesc(cursor.getString(13));
          
          listBook.add(book);
          cursor.moveToNext();
        }
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (cursor != null)
          cursor.close();
        if (db != null)
          db.close();
      }
      
      return listBook;
    }
    
    /**
     * 获取所有书籍列表
     */
    public static List<BookInfo> getAllBooks(Context context) {
      // 认为是所有书籍都不超过1000本
      return getLatestBooks(context, 1000);
    }
    
    /**
     * 删除一本书的信息，并删除其封面文件
     */
    public static boolean deleteBook(Context context, long bookId) {
      SQLiteDatabase db = null;
      Cursor cursor = null;
      try {
        db = context.openOrCreateDatabase("E-ZINE", Context.MODE_PRIVATE, null);
        
        // The cover path is read first because the row is deleted right after. For a missing cover
        // saveBook stores '', for which exists() is false, so no file is removed.
        cursor = db.rawQuery("SELECT FACE FROM T_BOOK WHERE ID=" + bookId, null);
        if (cursor != null && cursor.getCount() > 0) {
          cursor.moveToFirst();
          String face = cursor.getString(0);
          File tmp = new File(face);
          if (tmp.exists())
            tmp.delete();
        }
        
        // The row is deleted whether or not a cover was found. true means both steps ran without
        // throwing.
        db.execSQL("DELETE FROM T_BOOK WHERE ID=" + bookId);
        return true;
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (cursor != null)
          cursor.close();
        if (db != null)
          db.close();
      }
      
      return false;
    }
    
    /**
     * Runs on the caller's open connection and leaves it open; only the cursor is closed here. A
     * null file path is escaped to '', so it matches rows that saveBook stored with no path.
     */
    private static String findBookId(SQLiteDatabase db, BookInfo book) {
      String fileId = null;
      
      StringBuffer sbSQL = new StringBuffer();
      sbSQL.append("SELECT ID FROM T_BOOK WHERE FILEPATH='");
      sbSQL.append(escapeSql(book.getFilePath()) + "'");
      Cursor cursor = db.rawQuery(sbSQL.toString(), null);
      if (cursor != null && cursor.getCount() > 0) {
        cursor.moveToFirst();
        fileId = cursor.getString(0);
      }
      
      if (cursor != null)
        cursor.close();
      
      return fileId;
    }
    
    public static Map<String, String> getRootTags(Context context) {
      Cursor cursor = null;
      SQLiteDatabase db = null;
      // The map works as a set, with each tag used as both key and value. null is returned only
      // when the cursor is null; after an exception the tags gathered so far are returned.
      Map<String, String> rootTagMap = new HashMap<String, String>();
      try {
        db = context.openOrCreateDatabase("E-ZINE", Context.MODE_PRIVATE, null);
        StringBuffer sbSQL = new StringBuffer();
        sbSQL.append("SELECT ROOTTAG FROM T_BOOK");
        
        cursor = db.rawQuery(sbSQL.toString(), null);
        if (cursor == null)
          return null;
        
        String rootTag = null;
        String[] rootTagArr = null;
        int size = cursor.getCount();
        cursor.moveToFirst();
        for (int i = 0; i < size; i++) {
          rootTag = cursor.getString(0);
          // 认为书籍标签之间以“ ”分隔
          rootTagArr = rootTag.split(" ");
          for (String tagValue : rootTagArr) {
            if (!rootTagMap.containsKey(tagValue))
              rootTagMap.put(tagValue, tagValue);
          }
          cursor.moveToNext();
        }
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (cursor != null)
          cursor.close();
        if (db != null)
          db.close();
      }
      
      return rootTagMap;
    }
    
    /**
     * 统计一个书籍名称下有多少本书。
     */
    public static List<BookCatalog> getMagazinesByRootTag(Context context, String rootTag) {
      // Passes true, so every row of a name counts once any one of its rows carries the tag.
      return queryMagazines(context, rootTag, true);
    }
    
    public static List<BookCatalog> queryMagazines(Context context, String rootTag, boolean containsTagFlag) {
      Cursor cursor = null;
      SQLiteDatabase db = null;
      List<BookCatalog> listBookCatalog = null;
      try {
        db = context.openOrCreateDatabase("E-ZINE", Context.MODE_PRIVATE, null);
        StringBuffer sbSQL = new StringBuffer();
        // With the flag set, the tag chooses which names to include but COUNT covers every row of
        // those names. Without the flag, only rows whose tag matches are counted. For example, a
        // name with three rows, one tagged "x", counts 3 with the flag and 1 without.
        if (containsTagFlag) {
          sbSQL.append("SELECT ");
          sbSQL.append("A.ID,A.NAME,A.FACE,COUNT(1) SIZE FROM T_BOOK A,");
          sbSQL.append("(SELECT DISTINCT NAME FROM T_BOOK WHERE ROOTTAG LIKE '%");
          sbSQL.append(escapeSql(rootTag) + "%') B ");
          sbSQL.append("WHERE A.NAME=B.NAME GROUP BY A.NAME");
        } else {
          sbSQL.append("SELECT ");
          sbSQL.append("ID,NAME,FACE,COUNT(1) SIZE ");
          sbSQL.append("FROM T_BOOK WHERE ROOTTAG LIKE ");
          // LIKE '%tag%' matches anywhere in the space-separated tag string, so a tag contained
          // inside a longer tag also matches.
          sbSQL.append("'%" + escapeSql(rootTag) + "%' ");
          sbSQL.append("GROUP BY NAME");
        }
        cursor = db.rawQuery(sbSQL.toString(), null);
        if (cursor == null)
          return null;
        
        int size = cursor.getCount();
        listBookCatalog = new ArrayList<BookCatalog>();
        cursor.moveToFirst();
        for (int i = 0; i < size; i++) {
          BookCatalog catalog = new BookCatalog();
          // The selected ID is not copied. FACE comes from one row of the group chosen by SQLite,
          // because it is neither grouped nor aggregated.
          catalog.setName(cursor.getString(1));
          catalog.setFace(cursor.getString(2));
          catalog.setCount(cursor.getInt(3));
          
          listBookCatalog.add(catalog);
          cursor.moveToNext();
        }
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (cursor != null)
          cursor.close();
        if (db != null)
          db.close();
      }
      
      return listBookCatalog;
    }
    
    /**
     * 按上架标签和书籍名称查询书籍列表
     */
    public static List<BookInfo> getBooksByRootTagAndName(Context context, String rootTag, String bookName) {
      Cursor cursor = null;
      SQLiteDatabase db = null;
      List<BookInfo> listBook = null;
      try {
        db = context.openOrCreateDatabase("E-ZINE", Context.MODE_PRIVATE, null);
        StringBuffer sbSQL = new StringBuffer();
        sbSQL.append("SELECT ");
        sbSQL.append("ID,NAME,TYPE,EZINEORDER,DATE,DESC,FACE,FILEPATH,ROOTTAG,READTIME,SIZE,READPAGE,TOTALPAGE,PAGEDESC ");
        sbSQL.append("FROM T_BOOK WHERE ROOTTAG LIKE ");
        // The tag is matched as a substring with LIKE and the name is matched exactly. Results
        // come newest first by ID.
        sbSQL.append("'%" + escapeSql(rootTag) + "%' AND ");
        sbSQL.append("NAME=");
        sbSQL.append("'" + escapeSql(bookName) + "' ");
        
        sbSQL.append("ORDER BY ID DESC");
        cursor = db.rawQuery(sbSQL.toString(), null);
        if (cursor == null)
          return null;
        
        int size = cursor.getCount();
        listBook = new ArrayList<BookInfo>();
        cursor.moveToFirst();
        for (int i = 0; i < size; i++) {
          BookInfo book = new BookInfo();
          book.setId(cursor.getString(0));
          book.setName(cursor.getString(1));
          book.setType(cursor.getString(2));
          book.setOrder(cursor.getString(3));
          book.setDate(cursor.getString(4));
          book.setDesc(cursor.getString(5));
          book.setFace(cursor.getString(6));
          book.setFilePath(cursor.getString(7));
          book.setRootTag(cursor.getString(8));
          book.setReadTime(cursor.getString(9));
          book.setSize(cursor.getString(10));
          book.setReadPage(cursor.getInt(11));
          book.setTotalPage(cursor.getInt(12));
          book.setPageDesc(cursor.getString(13));
          
          listBook.add(book);
          cursor.moveToNext();
        }
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (cursor != null)
          cursor.close();
        if (db != null)
          db.close();
      }
      
      return listBook;
    }
    
    
    public static List<BookInfo> getBooksByName(Context context, String bookName) {
      Cursor cursor = null;
      SQLiteDatabase db = null;
      List<BookInfo> listBook = null;
      try {
        db = context.openOrCreateDatabase("E-ZINE", Context.MODE_PRIVATE, null);
        StringBuffer sbSQL = new StringBuffer();
        sbSQL.append("SELECT ");
        sbSQL.append("ID,NAME,TYPE,EZINEORDER,DATE,DESC,FACE,FILEPATH,ROOTTAG,READTIME,SIZE,READPAGE,TOTALPAGE,PAGEDESC ");
        sbSQL.append("FROM T_BOOK WHERE ");
        sbSQL.append("NAME=");
        // Matches the name exactly whatever the tags are, newest first by ID. An empty cursor
        // gives an empty list.
        sbSQL.append("'" + escapeSql(bookName) + "' ");
        
        sbSQL.append("ORDER BY ID DESC");
        cursor = db.rawQuery(sbSQL.toString(), null);
        if (cursor == null)
          return null;
        
        int size = cursor.getCount();
        listBook = new ArrayList<BookInfo>();
        cursor.moveToFirst();
        for (int i = 0; i < size; i++) {
          BookInfo book = new BookInfo();
          book.setId(cursor.getString(0));
          book.setName(cursor.getString(1));
          book.setType(cursor.getString(2));
          book.setOrder(cursor.getString(3));
          book.setDate(cursor.getString(4));
          book.setDesc(cursor.getString(5));
          book.setFace(cursor.getString(6));
          book.setFilePath(cursor.getString(7));
          book.setRootTag(cursor.getString(8));
          book.setReadTime(cursor.getString(9));
          book.setSize(cursor.getString(10));
          book.setReadPage(cursor.getInt(11));
          book.setTotalPage(cursor.getInt(12));
          book.setPageDesc(cursor.getString(13));
          
          listBook.add(book);
          cursor.moveToNext();
        }
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (cursor != null)
          cursor.close();
        if (db != null)
          db.close();
      }
      
      return listBook;
    }
    
    public static BookInfo getBookById(Context context, String bookId) {
      Cursor cursor = null;
      SQLiteDatabase db = null;
      BookInfo book = null;
      try {
        db = context.openOrCreateDatabase("E-ZINE", Context.MODE_PRIVATE, null);
        StringBuffer sbSQL = new StringBuffer();
        sbSQL.append("SELECT ");
        sbSQL.append("ID,NAME,TYPE,EZINEORDER,DATE,DESC,FACE,FILEPATH,ROOTTAG,READTIME,SIZE,READPAGE,TOTALPAGE,PAGEDESC ");
        sbSQL.append("FROM T_BOOK WHERE ");
        sbSQL.append("ID=");
        // ID is text, so bookId is quoted. Only the first matching row is read, and null is
        // returned when none matches.
        sbSQL.append("'" + escapeSql(bookId) + "' ");
        
        cursor = db.rawQuery(sbSQL.toString(), null);
        if (cursor == null || cursor.getCount() <= 0)
          return null;

        cursor.moveToFirst();
        book = new BookInfo();
        book.setId(cursor.getString(0));
        book.setName(cursor.getString(1));
        book.setType(cursor.getString(2));
        book.setOrder(cursor.getString(3));
        book.setDate(cursor.getString(4));
        book.setDesc(cursor.getString(5));
        book.setFace(cursor.getString(6));
        book.setFilePath(cursor.getString(7));
        book.setRootTag(cursor.getString(8));
        book.setReadTime(cursor.getString(9));
        book.setSize(cursor.getString(10));
        book.setReadPage(cursor.getInt(11));
        book.setTotalPage(cursor.getInt(12));
        book.setPageDesc(cursor.getString(13));
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (cursor != null)
          cursor.close();
        if (db != null)
          db.close();
      }
      
      return book;
    }
    
    public static BookInfo getBookByPath(Context context, String path) {
      Cursor cursor = null;
      SQLiteDatabase db = null;
      BookInfo book = null;
      try {
        db = context.openOrCreateDatabase("E-ZINE", Context.MODE_PRIVATE, null);
        StringBuffer sbSQL = new StringBuffer();
        sbSQL.append("SELECT ");
        sbSQL.append("ID,NAME,TYPE,EZINEORDER,DATE,DESC,FACE,FILEPATH,ROOTTAG,READTIME,SIZE,READPAGE,TOTALPAGE,PAGEDESC ");
        sbSQL.append("FROM T_BOOK WHERE ");
        sbSQL.append("FILEPATH=");
        // Matches FILEPATH exactly, the same key findBookId uses. null is returned when no book
        // has this path.
        sbSQL.append("'" + escapeSql(path) + "' ");
        
        cursor = db.rawQuery(sbSQL.toString(), null);
        if (cursor == null || cursor.getCount() <= 0)
          return null;

        cursor.moveToFirst();
        book = new BookInfo();
        book.setId(cursor.getString(0));
        book.setName(cursor.getString(1));
        book.setType(cursor.getString(2));
        book.setOrder(cursor.getString(3));
        book.setDate(cursor.getString(4));
        book.setDesc(cursor.getString(5));
        book.setFace(cursor.getString(6));
        book.setFilePath(cursor.getString(7));
        book.setRootTag(cursor.getString(8));
        book.setReadTime(cursor.getString(9));
        book.setSize(cursor.getString(10));
        book.setReadPage(cursor.getInt(11));
        book.setTotalPage(cursor.getInt(12));
        book.setPageDesc(cursor.getString(13));
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (cursor != null)
          cursor.close();
        if (db != null)
          db.close();
      }
      
      return book;
    }
    
    /**
     * 按书籍名称统计文件路径不以"nd:"开头的书籍数量。
     */
    public static List<BookCatalog> getNonNdbMagazines(Context context) {
      Cursor cursor = null;
      SQLiteDatabase db = null;
      List<BookCatalog> listBookCatalog = null;
      try {
        db = context.openOrCreateDatabase("E-ZINE", Context.MODE_PRIVATE, null);
        StringBuffer sbSQL = new StringBuffer();
        
        sbSQL.append("SELECT ");
        sbSQL.append("ID,NAME,FACE,COUNT(1) SIZE ");
        // Rows whose FILEPATH starts with "nd:" are left out. The remaining rows are grouped by
        // NAME and counted in the same way as the untagged branch of queryMagazines.
        sbSQL.append("FROM T_BOOK where FILEPATH not like 'nd:%'");
        sbSQL.append("GROUP BY NAME");
        
        cursor = db.rawQuery(sbSQL.toString(), null);
        if (cursor == null)
          return null;
        
        int size = cursor.getCount();
        listBookCatalog = new ArrayList<BookCatalog>();
        cursor.moveToFirst();
        for (int i = 0; i < size; i++) {
          BookCatalog catalog = new BookCatalog();
          catalog.setName(cursor.getString(1));
          catalog.setFace(cursor.getString(2));
          catalog.setCount(cursor.getInt(3));
          
          listBookCatalog.add(catalog);
          cursor.moveToNext();
        }
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (cursor != null)
          cursor.close();
        if (db != null)
          db.close();
      }
      
      return listBookCatalog;
    }
    
    
    /**
     * 日期格式：yyyy-MM-dd HH:mm
     */
    public static String formatDate(long millis) {
      return formatTime(millis, "yyyy-MM-dd HH:mm");
    }
    
    public static String formatTime(long millis, String pattern) {
      // Calendar uses the default time zone and SimpleDateFormat the default locale, so the same
      // millis can print differently on different devices.
      Calendar cal = Calendar.getInstance();
      cal.setTimeInMillis(millis);
      
      SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
      return sdf.format(cal.getTime());
    }
    
    /**
     * 将'替换为''，null返回空串
     */
    public static String escapeSql(String source) {
      // Doubling each quote lets the value sit inside a single-quoted SQL literal; for example,
      // it's becomes it''s. All other characters, including % and _ in LIKE patterns, pass through
      // unchanged.
      String res = null;
        if (source == null)
            res = "";
        else
        {
            if (source.indexOf("'") >= 0)
            {
                res = source.replaceAll("'","''");
            }
            else
            {
                res = source;
            }
        }
        
        return res;
    }
    
    public static void main(String[] args) {
      // Prints a fixed millisecond value with the same pattern as formatDate, using the default
      // time zone and locale.
      Calendar cal = Calendar.getInstance();
      cal.setTimeInMillis(1179735069740L);
      
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
      String date = sdf.format(cal.getTime());
      System.out.println(date);
    }
    
    /**
     * 判断是否有状态为0、3或4的下载任务
     */
    public static boolean hasPendingDownloads() {
        // Uses the application context and getAllDownloads, which already leaves out completed
        // rows. Returns true when any remaining download has state 0, 3 or 4; other states such as
        // 1 do not count.
        List<DownloadData> downloadList = getAllDownloads(ApplicationInit.appContext);
        if (downloadList == null || downloadList.isEmpty()) {
            return false;
        }

        for (DownloadData download : downloadList) {
            if (download.getState() == 0
                    || download.getState() == 3
                    || download.getState() == 4) {
                return true;
            }
        }

        return false;
    }
}
