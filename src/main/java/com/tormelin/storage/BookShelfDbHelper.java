/*
 * Stores bookshelf entries (books and the groups created by createItem) as rows of one SQLite
 * table, one row per absolute path, and maps each BookItem to and from that row. toContentValues
 * turns an item into column values and cursorToItem turns a full-width cursor row back into an
 * item, in both cases by the fixed column positions declared below. Most writers first run an
 * update keyed by absolute_path; when no row matches, they stamp the item's sortTime with the
 * current time and insert a new row instead. Soft deletion sets del_flag to 1, and most list
 * queries keep only rows with del_flag 0, while deleteByPath and deleteByPaths remove rows
 * outright. Nearly every method logs and swallows its exceptions, returning null, false, an empty
 * set or nothing. Many of the later public methods only forward to an earlier one.
 */
package com.tormelin.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.bookread.webcache.BookFileInfo;
import com.tormelin.bookread.webcache.WebBookCache;
import com.tormelin.bookshelf.BookShelfOps;
import com.tormelin.bookshelf.BookshelfDb;
import com.tormelin.bookshelf.BookshelfDb.BookItem;
import com.tormelin.bookshelf.BookshelfDb.ItemState;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.realvoice.RealVoiceActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

/**
 * An SQLiteOpenHelper over the single table book_shelf_items in book_shelf_item.db. Many methods
 * synchronize on this instance, but several writers and readers do not, and many call
 * super.getWritableDatabase(), which skips the synchronized override below.
 */
public class BookShelfDbHelper extends SQLiteOpenHelper {

    /**
     * Every statement in this class targets this table.
     */
    private static final String TABLE_NAME = "book_shelf_items";

    /**
     * The column order here must stay in step with the COL_ indexes and the COLUMNS array. Several
     * columns hold item fields whose names differ from theirs: book_id holds category, book_cover
     * holds source, book_class holds parentPath, read_url holds summary, cover_type holds
     * progress, cover_index holds position, custom_cover holds digest and support_des holds hash.
     */
    private static final String CREATE_TABLE_SQL = "create table if not exists "
            + TABLE_NAME
            + " ("
            + "_id integer primary key autoincrement, "
            + "absolute_path text, "
            + "file_md5 text, "
            + "create_time long, "
            + "flag int, "
            + "book_id text, "
            + "book_cover text, "
            + "book_class text, "
            + "file_type int, "
            + "read_time long, "
            + "book_author text, "
            + "img_url text, "
            + "introduction text, "
            + "file_name text, "
            + "read_url text, "
            + "res_type int, "
            + "update_time long, "
            + "chapter_num int, "
            + "cover_type int, " // 自定义封面类型
            + "cover_index int, "
            + "del_flag int," // 标记删除
            + "custom_cover text," // 自定义本地封面
            + "support_des text" // 赞助信息
            + ")";


    /**
     * onUpgrade runs one step for each guard oldVersion < n, so raising this number needs a new
     * guarded step there to match.
     */
    private static final int DB_VERSION = 8;

    public static final String DB_NAME = "book_shelf_item.db";

    /**
     * The Context comes from the static field ApplicationInit.appContext, so that field has to be
     * set before this helper first opens its database.
     */
    public BookShelfDbHelper() {
        super(ApplicationInit.appContext, DB_NAME, null, DB_VERSION);
    }

    /**
     * The COL_ constants are positions both in COLUMNS and in any cursor whose projection is
     * COLUMNS. cursorToItem reads by these positions, so a query must select the full COLUMNS list
     * in this order, or use select * on a table whose physical column order matches it.
     */
    private static final int COL_ID = 0;
    private static final int COL_ABSOLUTE_PATH = 1;
    private static final int COL_FILE_MD5 = 2;
    private static final int COL_CREATE_TIME = 3;
    private static final int COL_FLAG = 4;
    private static final int COL_BOOK_ID = 5;
    private static final int COL_BOOK_COVER = 6;
    private static final int COL_BOOK_CLASS = 7;
    private static final int COL_FILE_TYPE = 8;
    private static final int COL_READ_TIME = 9;
    private static final int COL_BOOK_AUTHOR = 10;
    private static final int COL_IMG_URL = 11;
    private static final int COL_INTRODUCTION = 12;
    private static final int COL_FILE_NAME = 13;
    private static final int COL_READ_URL = 14;
    private static final int COL_RES_TYPE = 15;
    private static final int COL_UPDATE_TIME = 16;
    private static final int COL_CHAPTER_NUM = 17;
    private static final int COL_COVER_TYPE = 18;
    private static final int COL_COVER_INDEX = 19;
    private static final int COL_DEL_FLAG = 20;
    private static final int COL_CUSTOM_COVER = 21;
    private static final int COL_SUPPORT_DES = 22;

    /**
     * This is the projection that most queries pass, and the source of every column name used in a
     * where clause. Index 0 (_id) is also what the existence queries select.
     */
    private static final String[] COLUMNS = {
            "_id",
            "absolute_path",
            "file_md5",
            "create_time",
            "flag",
            "book_id",
            "book_cover",
            "book_class",
            "file_type",
            "read_time",
            "book_author",
            "img_url",
            "introduction",
            "file_name",
            "read_url",
            "res_type",
            "update_time",
            "chapter_num",
            "cover_type",
            "cover_index",
            "del_flag",
            "custom_cover",
            "support_des",
    };

    /**
     * Any exception thrown while clearing files or creating the table is logged and not rethrown
     * to SQLiteOpenHelper.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            //清除临时文件夹
            deleteCachedFiles();
            // Because the statement is "create table if not exists", running it again over an
            // existing table does nothing; onUpgrade reuses it after a drop.
            db.execSQL(CREATE_TABLE_SQL);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * This method is public and is also called from onCreate and from onUpgrade for versions below
     * 8. It deletes only the files in the cache directory that BptFileFilter accepts, and it
     * leaves subdirectories and the directory itself in place.
     */
    public void deleteCachedFiles() {
        // listFiles can return null on an I/O error even when the directory exists. The loop below
        // is skipped in that case.
        File file = new File(BookShelfOps.getCacheDir().getAbsolutePath());
        // A cache directory that was never created is not an error; nothing is deleted.
        if (file.exists()) {
            File[] files = file.listFiles(new BptFileFilter());
            if (files != null) {
                for (File f : files) {
                    // The boolean result of delete is ignored, so a file that cannot be removed
                    // stays behind without any log entry.
                    f.delete();
                }
            }
        }
    }

    /**
     * The steps are cumulative and are keyed only on oldVersion; newVersion is not read. For
     * example, upgrading from version 5 skips the <3 and <4 steps, clears the cache files (<8) and
     * then adds support_des (<7). All steps share one try block, so an exception in one step skips
     * every step after it.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // Databases older than version 3 lose all their rows: the table is dropped and rebuilt
            // from the current schema.
            if (oldVersion < 3) {
                db.execSQL("drop table if exists " + TABLE_NAME);
                db.execSQL(CREATE_TABLE_SQL);
            }

            // The added column is named custom_cover, so it matches COLUMNS[COL_CUSTOM_COVER] in
            // later reads and writes.
            if (oldVersion < 4) {
                // 增加自定义封面的字段
                db.execSQL("alter table " + TABLE_NAME + " add custom_cover VARCHAR");
            }

            // This step sits before the <7 step but does not depend on it; it only touches files.
            if (oldVersion < 8) {
                //清除临时文件夹
                deleteCachedFiles();
            }

            if (oldVersion < 7) {
                //增加赞助信息字段
                db.execSQL("alter table " + TABLE_NAME + " add support_des VARCHAR");
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Synchronizing here serializes open and upgrade calls made through this method, such as those
     * from save, isPathNew and hasPath. Calls to super.getWritableDatabase() elsewhere in the
     * class do not take this lock.
     */
    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        return super.getWritableDatabase();
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    /**
     * Works on a database the caller supplies and does nothing when that database is null, closed
     * or read-only. It updates every row whose absolute_path equals bookItem.path with all of the
     * item's columns. If none exists, it stamps sortTime and inserts. For example, with no row for
     * "/sd/a.txt", the update returns 0, sortTime becomes now, read_time is overwritten with it
     * and one row is inserted. Exceptions are caught here, so the declared throws is never reached
     * from this body.
     */
    public void upsertItem(SQLiteDatabase db, BookshelfDb.BookItem bookItem) throws Exception {
        try {
            if (bookItem != null && db != null && db.isOpen() && !db.isReadOnly()) {
                String where = COLUMNS[COL_ABSOLUTE_PATH] + " = ? ";

                String file = bookItem.path;
                String[] params = new String[]{file};

                ContentValues values = toContentValues(bookItem);
                // On an existing row, read_time takes the caller's current sortTime, not a new
                // timestamp.
                int count = db.update(TABLE_NAME, values, where, params);
                if (count <= 0) {
                    stampTime(bookItem);
                    // The value is put again because toContentValues already copied the old
                    // sortTime before stampTime changed it.
                    values.put(COLUMNS[COL_READ_TIME], bookItem.sortTime);
                    db.insert(TABLE_NAME, null, values);
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }
    /**
     * Mutates the caller's item, so after an insert the caller's object carries the same read_time
     * the row was given.
     */
    private void stampTime(BookshelfDb.BookItem bookItem){
        bookItem.sortTime=System.currentTimeMillis();
    }
    /**
     * @return true:插入新数据 false:已有数据
     */
    public boolean insertIfAbsent(SQLiteDatabase db, BookshelfDb.BookItem bookItem) throws Exception {
        boolean isInsert = false;
        try {
            if (bookItem != null && db != null && db.isOpen() && !db.isReadOnly()) {
                BookshelfDb.normalizeItem(bookItem);
                ContentValues values = toContentValues(bookItem);
                // Any row with this path, including one with del_flag 1, counts as present and
                // blocks the insert.
                if (getItemByPathFromWritable(bookItem.path) == null) {
                    stampTime(bookItem);
                    values.put(COLUMNS[COL_READ_TIME], bookItem.sortTime);
                    db.insert(TABLE_NAME, null, values);
                    isInsert = true;
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return isInsert;
    }

    /**
     * Existing rows keep their del_flag: only book_id changes on them. A new row still gets the
     * item's full values, including deleted.
     */
    public void upsertItemKeepFlag(SQLiteDatabase db, BookshelfDb.BookItem bookItem) throws Exception {
        upsertItemPartial(db, bookItem, false);
    }

    /**
     * A matching row has only book_id (from category), plus del_flag when updateFlag is true,
     * overwritten; every other column keeps its stored value. Only when no row has the path is the
     * full item inserted with a fresh read_time. normalizeItem runs before the null checks.
     */
    public void upsertItemPartial(SQLiteDatabase db, BookshelfDb.BookItem bookItem, boolean updateFlag) throws Exception {
        BookshelfDb.normalizeItem(bookItem);
        try {
            if (bookItem != null && db != null && db.isOpen() && !db.isReadOnly()) {
                String where = COLUMNS[COL_ABSOLUTE_PATH] + " = ? ";
                String file = bookItem.path;
                String[] params = new String[]{file};
                // This is a narrow value set, separate from toContentValues, so that the update
                // cannot overwrite the title, times or cover fields.
                ContentValues values = new ContentValues();
                values.put(COLUMNS[COL_BOOK_ID], bookItem.category);
                if (updateFlag) {
                    values.put(COLUMNS[COL_DEL_FLAG], bookItem.deleted);
                }
                int count = db.update(TABLE_NAME, values, where, params);
                if (count <= 0) {
                    // The full value set is built only on the insert path, because a new row needs
                    // every column.
                    ContentValues contentValues = toContentValues(bookItem);
                    stampTime(bookItem);
                    contentValues.put(COLUMNS[COL_READ_TIME], bookItem.sortTime);
                    db.insert(TABLE_NAME, null, contentValues);
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Returns null for a null item, and otherwise a value for every column except _id and
     * file_md5. Callers that insert put read_time again afterwards, replacing the sortTime copied
     * here.
     */
    private ContentValues toContentValues(BookshelfDb.BookItem bookItem) {
        ContentValues values = null;
        if (bookItem != null) {
            values = new ContentValues();
            values.put(COLUMNS[COL_ABSOLUTE_PATH], bookItem.path);
            values.put(COLUMNS[COL_CREATE_TIME], bookItem.lastTime);
            // The state is stored as its enum ordinal.
            values.put(COLUMNS[COL_FLAG], bookItem.state.ordinal());
            values.put(COLUMNS[COL_BOOK_ID], bookItem.category);
            values.put(COLUMNS[COL_BOOK_COVER], bookItem.source);
            values.put(COLUMNS[COL_BOOK_CLASS], bookItem.parentPath);
            values.put(COLUMNS[COL_FILE_TYPE], bookItem.type);
            values.put(COLUMNS[COL_READ_TIME], bookItem.sortTime);
            values.put(COLUMNS[COL_BOOK_AUTHOR], bookItem.author);
            values.put(COLUMNS[COL_IMG_URL], bookItem.coverUrl);
            values.put(COLUMNS[COL_INTRODUCTION], bookItem.intro);
            values.put(COLUMNS[COL_FILE_NAME], bookItem.fileName);
            values.put(COLUMNS[COL_READ_URL], bookItem.summary);
            values.put(COLUMNS[COL_RES_TYPE], bookItem.fileFlag);
            values.put(COLUMNS[COL_UPDATE_TIME], bookItem.lastReadTime);
            values.put(COLUMNS[COL_CHAPTER_NUM], bookItem.chapterCount);
            values.put(COLUMNS[COL_COVER_TYPE], bookItem.progress);
            values.put(COLUMNS[COL_COVER_INDEX], bookItem.position);
            values.put(COLUMNS[COL_DEL_FLAG], bookItem.deleted);
            values.put(COLUMNS[COL_CUSTOM_COVER], bookItem.digest);
            values.put(COLUMNS[COL_SUPPORT_DES], bookItem.hash);
        }
        return values;
    }


    /**
     * Looks up by path on the caller's database. Without an order by, the first matching row is
     * whichever SQLite returns first. It returns null for an empty path, a null or closed
     * database, no match or an exception. On a hit whose category is not empty, it records path to
     * category in BookshelfDb's name cache.
     */
    public synchronized BookItem getItemByPath(String file, SQLiteDatabase db) {
        Cursor cursor = null;
        BookItem item = null;
        try {
            if (!TextUtils.isEmpty(file)) {
                if (db != null && db.isOpen()) {
                    cursor = db.query(TABLE_NAME, COLUMNS,
                            COLUMNS[COL_ABSOLUTE_PATH] + "=?",
                            new String[]{file}, null, null, null);
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        item = cursorToItem(cursor);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            closeCursor(cursor);
        }
        // The cache is filled after the cursor has been closed, and it is filled even when the row
        // is soft-deleted.
        if (item != null && !TextUtils.isEmpty(item.category)) {
            BookshelfDb.getNameCache().put(item.path, item.category);
        }
        return item;
    }

    /**
     * Does the same lookup and the same cache fill as getItemByPath, but on the helper's own
     * writable connection, so callers need no database handle.
     */
    public synchronized BookItem getItemByPathFromWritable(String file) {
        Cursor cursor = null;
        BookItem item = null;
        try {
            if (!TextUtils.isEmpty(file)) {
                SQLiteDatabase db = super.getWritableDatabase();
                if (db != null && db.isOpen()) {
                    cursor = db.query(TABLE_NAME, COLUMNS,
                            COLUMNS[COL_ABSOLUTE_PATH] + "=?",
                            new String[]{file}, null, null, null);
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        item = cursorToItem(cursor);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            closeCursor(cursor);
        }
        if (item != null && !TextUtils.isEmpty(item.category)) {
            BookshelfDb.getNameCache().put(item.path, item.category);
        }
        return item;
    }

    /**
     * Matches the book_id column, which holds item.category, and ignores del_flag. It returns
     * null, not an empty list, for an empty id, an unusable database, no matching rows or an
     * exception, so callers must check for null.
     */
    public synchronized ArrayList<BookItem> getItemsByBookId(String bookId) {
        Cursor cursor = null;
        if (TextUtils.isEmpty(bookId)) {
            return null;
        }
        ArrayList<BookItem> items = null;
        try {
            SQLiteDatabase db = super.getWritableDatabase();
            if (db == null || !db.isOpen()) {
                return null;
            }
            cursor = db.query(TABLE_NAME, COLUMNS,
                    COLUMNS[COL_BOOK_ID] + "=?",
                    new String[]{bookId}, null, null, null);
            if (cursor != null) {
                int count = cursor.getCount();
                if (count > 0) {
                    // The list is sized from the cursor count before filling. cursorToItem only
                    // returns null for a closed cursor, so every row is added.
                    items = new ArrayList<>(count);
                    for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                        items.add(cursorToItem(cursor));
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            closeCursor(cursor);
        }
        return items;
    }

    /**
     * Like getItemsByBookId, but keeps only rows with del_flag 0. The "0" is bound as text, and
     * SQLite's integer affinity on del_flag turns it into a numeric comparison.
     */
    public synchronized ArrayList<BookItem> getFreeItemsByBookId(String bookId) {
        Cursor cursor = null;
        if (TextUtils.isEmpty(bookId)) {
            return null;
        }
        ArrayList<BookItem> items = null;
        try {
            SQLiteDatabase db = super.getWritableDatabase();
            if (db == null || !db.isOpen()) {
                return null;
            }
            cursor = db.query(TABLE_NAME, COLUMNS,
                    COLUMNS[COL_BOOK_ID] + "=? and " + COLUMNS[COL_DEL_FLAG] + "=? ",
                    new String[]{bookId, "0"}, null, null, null);
            if (cursor != null) {
                int count = cursor.getCount();
                if (count > 0) {
                    items = new ArrayList<>(count);
                    for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                        items.add(cursorToItem(cursor));
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            closeCursor(cursor);
        }
        return items;
    }

    /**
     * Reads every row, soft-deleted ones and group rows included, from getReadableDatabase. If
     * that call yields a read-only database, the method returns null instead of reading.
     */
    public synchronized ArrayList<BookItem> getAllItems() {
        Cursor cursor = null;
        ArrayList<BookItem> items = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            if (db == null || !db.isOpen() || db.isReadOnly()) {
                return null;
            }
            cursor = db.query(TABLE_NAME, COLUMNS, null, null, null, null, null);
            if (cursor != null) {
                int count = cursor.getCount();
                if (count > 0) {
                    items = new ArrayList<BookItem>(count);
                    // The loop runs from moveToFirst until isAfterLast, so it visits each row
                    // exactly once.
                    for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                        BookItem item = cursorToItem(cursor);
                        if (item!=null){
                            items.add(item);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            closeCursor(cursor);
        }
        return items;
    }

    /**
     * Keeps rows with file_type 0 that are not soft-deleted. Rows made by createItem have
     * file_type 1 and are left out. It returns null when nothing matches.
     */
    public synchronized ArrayList<BookItem> getVisibleItems() {
        Cursor cursor = null;
        ArrayList<BookItem> items = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            if (db == null || !db.isOpen() || db.isReadOnly()) {
                return null;
            }
            // Both conditions are literals inside the where string, so this query passes no
            // selection arguments.
            cursor = db.query(TABLE_NAME, COLUMNS, COLUMNS[COL_FILE_TYPE] + " = 0  and " + COLUMNS[COL_DEL_FLAG] + "= 0", null, null, null, null);
            if (cursor != null) {
                int count = cursor.getCount();
                if (count > 0) {
                    items = new ArrayList<BookshelfDb.BookItem>(count);
                    for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                        BookItem item = cursorToItem(cursor);
                        if (item!=null){
                            items.add(item);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            closeCursor(cursor);
        }
        return items;
    }

    /**
     * Never returns null: an unusable database, no rows or an exception all give an empty set.
     * Only absolute_path is selected, so cursor column 0 is that path.
     */
    public synchronized HashSet<String> getPathSet() {
        Cursor cursor = null;
        HashSet<String> items = null;

        try {
            SQLiteDatabase db = getReadableDatabase();
            if (db == null || !db.isOpen() || db.isReadOnly()) {
                return new HashSet<>(1);
            }
            cursor = db.query(TABLE_NAME, new String[]{COLUMNS[COL_ABSOLUTE_PATH]}, COLUMNS[COL_DEL_FLAG] + "= 0", null, null, null, null);
            if (cursor != null) {
                int count = cursor.getCount();
                if (count > 0) {
                    items = new HashSet<>(count);
                    for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                        String str = cursor.getString(0);
                        // A row whose absolute_path is SQL NULL gives a null string here and is
                        // skipped.
                        if (str != null) {
                            items.add(str);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            closeCursor(cursor);
        }
        if (items == null) {
            items = new HashSet<>(1);
        }
        return items;
    }

    /**
     * Builds the item from the path and then copies every column by its fixed index, including
     * file_md5 into label, which toContentValues never writes. It returns null only for a null or
     * closed cursor.
     */
    private BookItem cursorToItem(Cursor cursor) {
        BookItem file = null;
        if (cursor != null && !cursor.isClosed()) {
            String path = cursor.getString(COL_ABSOLUTE_PATH);
            long createTime = cursor.getLong(COL_CREATE_TIME);
            int flag = cursor.getInt(COL_FLAG);

            file = new BookItem(path);
            file.lastTime = createTime;
            // The stored int is decoded with ItemState.fromCode.
            file.state = ItemState.fromCode(flag);
            file.category = cursor.getString(COL_BOOK_ID);
            file.source = cursor.getString(COL_BOOK_COVER);
            file.parentPath = cursor.getString(COL_BOOK_CLASS);
            file.type = cursor.getInt(COL_FILE_TYPE);
            file.sortTime = cursor.getLong(COL_READ_TIME);
            file.author = cursor.getString(COL_BOOK_AUTHOR);
            file.coverUrl = cursor.getString(COL_IMG_URL);
            file.intro = cursor.getString(COL_INTRODUCTION);
            file.fileName = cursor.getString(COL_FILE_NAME);
            file.summary = cursor.getString(COL_READ_URL);
            file.fileFlag = cursor.getInt(COL_RES_TYPE);
            file.lastReadTime = cursor.getLong(COL_UPDATE_TIME);
            file.chapterCount = cursor.getInt(COL_CHAPTER_NUM);
            file.progress = cursor.getInt(COL_COVER_TYPE);
            file.position = cursor.getInt(COL_COVER_INDEX);
            file.deleted = cursor.getInt(COL_DEL_FLAG);
            file.label = cursor.getString(COL_FILE_MD5);
            file.digest = cursor.getString(COL_CUSTOM_COVER);
            file.hash = cursor.getString(COL_SUPPORT_DES);
        }
        return file;
    }

    /**
     * Returns true when no row has both this path and a flag equal to ItemState.NEW's code. It
     * returns false for an empty path, an unusable database or an exception.
     */
    public synchronized boolean isPathNew(String file) {
        boolean ret = false;
        if (TextUtils.isEmpty(file)) {
            return ret;
        }
        StringBuilder sql = new StringBuilder();
        sql.append("select t.").append(COLUMNS[0]);
        sql.append(" from ").append(TABLE_NAME).append(" t where ");
        sql.append("t.").append(COLUMNS[COL_ABSOLUTE_PATH]).append("=? and ");
        sql.append("t.").append(COLUMNS[COL_FLAG]).append("=? ");
        // Both values are bound as strings; the flag comparison relies on the flag column's
        // integer affinity.
        String[] selectionArgs = new String[]{file, ItemState.NEW.getCode()};
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            if (db == null || !db.isOpen() || db.isReadOnly()) {
                return ret;
            }
            cursor = db.rawQuery(sql.toString(), selectionArgs);
            if (cursor == null || cursor.getCount() <= 0) {
                ret = true;
            }
        } catch (Exception ex) {
            Logger.error(ex);
        } finally {
            closeCursor(cursor);
        }
        return ret;
    }

    public synchronized boolean existsByPath(String path) {
        boolean ret = false;
        if (TextUtils.isEmpty(path)) {
            return ret;
        }
        StringBuilder sql = new StringBuilder();
        sql.append("select t.").append(COLUMNS[0]);
        sql.append(" from ").append(TABLE_NAME).append(" t where ");
        sql.append("t.").append(COLUMNS[COL_ABSOLUTE_PATH]).append("=?");
        String[] selectionArgs = new String[]{path};
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            if (db == null || !db.isOpen() || db.isReadOnly()) {
                return ret;
            }
            cursor = db.rawQuery(sql.toString(), selectionArgs);
            if (cursor == null || cursor.getCount() <= 0) {
                ret = true;
            }
        } catch (Exception ex) {
            Logger.error(ex);
        } finally {
            closeCursor(cursor);
        }
        return ret;
    }

    /**
     * True when at least one row has this path, whatever its del_flag. containsPath forwards here.
     */
    public synchronized boolean hasPath(String path) {
        boolean ret = false;
        if (TextUtils.isEmpty(path)) {
            return ret;
        }
        StringBuilder sql = new StringBuilder();
        sql.append("select t.").append(COLUMNS[0]);
        sql.append(" from ").append(TABLE_NAME).append(" t where ");
        sql.append("t.").append(COLUMNS[COL_ABSOLUTE_PATH]).append("=?");
        String[] selectionArgs = new String[]{path};
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            if (db == null || !db.isOpen() || db.isReadOnly()) {
                return ret;
            }
            cursor = db.rawQuery(sql.toString(), selectionArgs);
            // getCount runs the query to completion; any row is enough.
            ret = (cursor != null && cursor.getCount() > 0);
        } catch (Exception ex) {
            Logger.error(ex);
        } finally {
            closeCursor(cursor);
        }
        return ret;
    }

    /**
     * Normalizes the item and then upserts it by item.path with all columns. There is no open or
     * read-only check here, so a failure in getWritableDatabase or in the update is only logged.
     */
    public synchronized void updateItem(BookItem item) {
        if (item == null) {
            return;
        }
        BookshelfDb.normalizeItem(item);
        try {
            SQLiteDatabase db = super.getWritableDatabase();
            String where = COLUMNS[COL_ABSOLUTE_PATH] + "=?";
            String[] params = new String[]{item.path};
            ContentValues values = toContentValues(item);
            int count = db.update(TABLE_NAME, values, where, params);
            // A new row gets the current time as read_time, and the item is stamped with the same
            // value.
            if (count <= 0) {
                stampTime(item);
                values.put(COLUMNS[COL_READ_TIME], item.sortTime);
                db.insert(TABLE_NAME, null, values);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Does the same upsert as updateItem without calling normalizeItem, so the item's fields are
     * written exactly as given.
     */
    public synchronized void overwriteItem(BookItem item) {
        if (item == null) {
            return;
        }
        try {
            SQLiteDatabase db = super.getWritableDatabase();
            String where = COLUMNS[COL_ABSOLUTE_PATH] + "=?";
            String[] params = new String[]{item.path};
            ContentValues values = toContentValues(item);
            int count = db.update(TABLE_NAME, values, where, params);
            if (count <= 0) {
                stampTime(item);
                values.put(COLUMNS[COL_READ_TIME], item.sortTime);
                db.insert(TABLE_NAME, null, values);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Opens the helper's own connection and hands off to updateItemOnDb. Any exception from the
     * open is logged here.
     */
    public synchronized void updateItemByPath(String path, BookItem item) {
        try {
            SQLiteDatabase db = super.getWritableDatabase();
            updateItemOnDb(db, path, item);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * The row is selected by path, but the written values include item.path as absolute_path. For
     * example, path "/old/b.txt" with item.path "/new/b.txt" moves that row to the new path. When
     * nothing matches, the inserted row uses item.path and path is ignored. Only a null database
     * is rejected; an open or read-only check is not made.
     */
    public synchronized void updateItemOnDb(SQLiteDatabase db, String path, BookItem item) {
        if (db == null || TextUtils.isEmpty(path) || item == null)
            return;

        BookshelfDb.normalizeItem(item);
        try {
            String where = COLUMNS[COL_ABSOLUTE_PATH] + "=?";
            String[] params = new String[]{path};
            ContentValues values = toContentValues(item);
            // values is null only when item is null, which the guard above has already excluded.
            if (values != null) {
                int updatenum = db.update(TABLE_NAME, values, where, params);
                if (updatenum <= 0) {
                    stampTime(item);
                    values.put(COLUMNS[COL_READ_TIME], item.sortTime);
                    db.insert(TABLE_NAME, null, values);
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Sets flag on every row whose book_id equals bookId. An empty name or id, a null state or the
     * id "0" are all ignored. When no row matches, a new item from
     * BookshelfDb.newBookItem(bookName, state) is inserted; bookId is used only for matching.
     */
    public synchronized void updateItemFlag(String bookName, String bookId, ItemState state) {
        if (TextUtils.isEmpty(bookId) || TextUtils.isEmpty(bookName) || state == null || "0".equals(bookId)) {
            return;
        }
        try {
            SQLiteDatabase db = super.getWritableDatabase();
            if (db == null || !db.isOpen() || db.isReadOnly()) {
                return;
            }
            String where = COLUMNS[COL_BOOK_ID] + "=?";
            String[] params = new String[]{bookId};

            ContentValues values = new ContentValues();
            // Like toContentValues, this writes the enum ordinal.
            values.put(COLUMNS[COL_FLAG], state.ordinal());
            int count = db.update(TABLE_NAME, values, where, params);
            if (count <= 0) {
                BookItem item = BookshelfDb.newBookItem(bookName, state);
                ContentValues contentValues = toContentValues(item);
                stampTime(item);
                contentValues.put(COLUMNS[COL_READ_TIME], item.sortTime);
                db.insert(TABLE_NAME, null, contentValues);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * A hard delete: every row with this path is removed, unlike markDeleted, which keeps the row.
     */
    public synchronized void deleteByPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        try {
            SQLiteDatabase db = super.getWritableDatabase();
            if (db != null && db.isOpen() && !db.isReadOnly()) {
                String where = COLUMNS[COL_ABSOLUTE_PATH] + "=?";
                String[] params = new String[]{path};
                db.delete(TABLE_NAME, where, params);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Not synchronized, and it does not check the path or the database state. A null path makes
     * the bound argument invalid; the resulting exception is logged and nothing changes.
     */
    public void setDelFlag(String path, int delFlag) {
        try {
            SQLiteDatabase db = super.getWritableDatabase();
            String where = COLUMNS[COL_ABSOLUTE_PATH] + "=?";
            String[] params = new String[]{path};
            ContentValues values = new ContentValues();
            values.put(COLUMNS[COL_DEL_FLAG], delFlag);
            db.update(TABLE_NAME, values, where, params);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * A soft delete: the row stays, but queries that filter on del_flag 0 no longer return it.
     * hasPath and getItemByPath still find it.
     */
    public void markDeleted(String file) {
        setDelFlag(file, 1);
    }

    /**
     * Deletes on the caller's connection, so it runs on whatever connection and transaction the
     * caller has open. The rows removed are the same as in deleteByPath.
     */
    public synchronized void deleteByPathOnDb(SQLiteDatabase db, String path) {
        if (TextUtils.isEmpty(path) || db == null) {
            return;
        }
        try {
            if (db.isOpen() && !db.isReadOnly()) {
                String where = COLUMNS[COL_ABSOLUTE_PATH] + "=?";
                String[] params = new String[]{path};
                db.delete(TABLE_NAME, where, params);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Close failures are written with Logger.log instead of Logger.error and never propagate, so
     * this can sit in finally blocks without masking an earlier exception.
     */
    public void closeCursor(Cursor cursor) {
        try {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    /**
     * One compiled statement is rebound for each path inside a single transaction.
     * setTransactionSuccessful is only reached after every path has run, so any failure, such as a
     * null path that bindString rejects, rolls back all the deletions in the batch.
     */
    public void deleteByPaths(ArrayList<String> paths) {
        if (paths == null || paths.size() <= 0) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = super.getWritableDatabase();
            SQLiteStatement delete = db.compileStatement(" delete from "
                    + TABLE_NAME + " where absolute_path = ?");
            // The transaction starts after the statement is compiled and the database is open.
            db.beginTransaction();
            for (String path : paths) {
                delete.bindString(1, path);
                delete.execute();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            // db stays null only when opening the database threw, and in that case no transaction
            // was started.
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    /**
     * Returns the non-deleted rows whose book_class equals category, most recently read first. It
     * returns null for an empty category, a read-only or unusable database, or no rows.
     */
    public ArrayList<BookItem> getItemsByClass(String category) {
        Cursor cursor = null;
        ArrayList<BookItem> items = null;
        try {
            if (!TextUtils.isEmpty(category)) {
                SQLiteDatabase db = getReadableDatabase();
                if (db == null || !db.isOpen() || db.isReadOnly()) {
                    return null;
                }
                // The order by clause is carried inside the selection string, because query()
                // appends the selection straight after WHERE; the orderBy argument is left null.
                String order = " order by " + COLUMNS[COL_READ_TIME] + " desc ";
                String selection = COLUMNS[COL_BOOK_CLASS] + " = ?  and " + COLUMNS[COL_DEL_FLAG] + "= 0 " + order;
                cursor = db.query(TABLE_NAME, COLUMNS, selection,
                        new String[]{category}, null, null, null);
                if (cursor != null) {
                    int count = cursor.getCount();
                    if (count > 0) {
                        items = new ArrayList<>(count);
                        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
                                .moveToNext()) {
                            BookItem item = cursorToItem(cursor);
                            if (item != null) {
                                items.add(item);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            closeCursor(cursor);
        }
        return items;
    }

    /**
     * Appends the matching rows to the caller's list and returns that same list, unordered, with
     * no read_time sort. items must be non-null when rows exist, or the exception is logged after
     * a partial fill. An empty category or an unusable database returns the list unchanged.
     */
    public ArrayList<BookItem> addItemsByClass(ArrayList<BookItem> items, String category) {
        Cursor cursor = null;
        try {
            if (!TextUtils.isEmpty(category)) {
                SQLiteDatabase db = getReadableDatabase();
                if (db == null || !db.isOpen() || db.isReadOnly()) {
                    return items;
                }
                String selection = COLUMNS[COL_BOOK_CLASS] + " = ?  and " + COLUMNS[COL_DEL_FLAG] + "= 0";
                cursor = db.query(TABLE_NAME, COLUMNS, selection,
                        new String[]{category}, null, null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
                            .moveToNext()) {
                        BookItem item = cursorToItem(cursor);
                        if (item != null) {
                            items.add(item);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            closeCursor(cursor);
        }
        return items;
    }

    /**
     * Like getItemsByClass, but keeps only file_type 1 rows, the type createItem gives, and does
     * not sort them.
     */
    public ArrayList<BookItem> getBookItemsByClass(String category) {
        Cursor cursor = null;
        ArrayList<BookItem> items = null;
        try {
            if (!TextUtils.isEmpty(category)) {
                SQLiteDatabase db = getReadableDatabase();
                if (db == null || !db.isOpen() || db.isReadOnly()) {
                    return null;
                }
                String selection = COLUMNS[COL_BOOK_CLASS] + " = ? and " + COLUMNS[COL_FILE_TYPE] + "= 1 and " + COLUMNS[COL_DEL_FLAG] + "= 0";
                cursor = db.query(TABLE_NAME, COLUMNS, selection,
                        new String[]{category}, null, null, null);
                if (cursor != null) {
                    int count = cursor.getCount();
                    if (count > 0) {
                        items = new ArrayList<>(count);
                        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
                                .moveToNext()) {
                            BookItem bookItem = cursorToItem(cursor);
                            if (bookItem != null) {
                                items.add(bookItem);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            closeCursor(cursor);
        }
        return items;
    }

    /**
     * An empty category gives null here, which is what getItemsByClass returns for it as well.
     */
    public ArrayList<BookItem> getItemsByClassIfValid(String category) {
        if (TextUtils.isEmpty(category)) {
            return null;
        }
        return getItemsByClass(category);
    }

    /**
     * The value goes into book_cover, which maps to item.source. An empty coverUrl is ignored, so
     * this method cannot clear the column.
     */
    public void setCoverUrl(String path, String coverUrl) {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(coverUrl)) {
            return;
        }
        try {
            SQLiteDatabase db = super.getWritableDatabase();
            if (db == null || !db.isOpen() || db.isReadOnly()) {
                return;
            }
            String where = COLUMNS[COL_ABSOLUTE_PATH] + "=?";
            String[] params = new String[]{path};
            ContentValues values = new ContentValues();
            values.put(COLUMNS[COL_BOOK_COVER], coverUrl);
            db.update(TABLE_NAME, values, where, params);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Writes the cover pair straight through; these columns read back as item.progress
     * (cover_type) and item.position (cover_index).
     */
    public void setCoverInfo(String path, int coverIndex, int coverType) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        try {
            SQLiteDatabase db = super.getWritableDatabase();
            if (db == null || !db.isOpen() || db.isReadOnly()) {
                return;
            }
            String where = COLUMNS[COL_ABSOLUTE_PATH] + "=?";
            String[] params = new String[]{path};
            ContentValues values = new ContentValues();
            values.put(COLUMNS[COL_COVER_TYPE], coverType);
            values.put(COLUMNS[COL_COVER_INDEX], coverIndex);
            db.update(TABLE_NAME, values, where, params);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Derives cover_type from the index: any index above -1 gives 2, and anything else gives 0.
     * For example, 3 stores type 2 with index 3, and -1 stores type 0 with index -1.
     */
    public void setCoverType(String path, int coverIndex) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        try {
            SQLiteDatabase db = super.getWritableDatabase();
            if (db == null || !db.isOpen() || db.isReadOnly()) {
                return;
            }
            String where = COLUMNS[COL_ABSOLUTE_PATH] + "=?";
            String[] params = new String[]{path};
            ContentValues values = new ContentValues();
            if (coverIndex > -1) {
                values.put(COLUMNS[COL_COVER_TYPE], 2);
            } else {
                values.put(COLUMNS[COL_COVER_TYPE], 0);
            }
            values.put(COLUMNS[COL_COVER_INDEX], coverIndex);
            db.update(TABLE_NAME, values, where, params);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public boolean existsInClassByName(String bookStr, String bookClass) {
        boolean ret = false;
        if (TextUtils.isEmpty(bookClass) || TextUtils.isEmpty(bookStr)) {
            return ret;
        }
        StringBuilder sql = new StringBuilder();
        sql.append("select t.").append(COLUMNS[0]);
        sql.append(" from ").append(TABLE_NAME).append(" t where ");
        sql.append("t.").append(COLUMNS[COL_FILE_NAME]).append("=? and ");
        sql.append("t.").append(COLUMNS[COL_BOOK_CLASS]).append("=? and ");
        sql.append("t.").append(COLUMNS[COL_DEL_FLAG]).append("= 0");
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            if (db == null || !db.isOpen() || db.isReadOnly()) {
                return ret;
            }
            String[] selectionArgs = new String[]{bookClass, bookStr};
            cursor = db.rawQuery(sql.toString(), selectionArgs);
            ret = (cursor != null && cursor.getCount() > 0);
        } catch (Exception ex) {
            Logger.error(ex);
        } finally {
            closeCursor(cursor);
        }
        return ret;
    }

    /**
     * Rewrites absolute_path on every row that has oldPath. Rows that name oldPath in book_class,
     * and the BookshelfDb name cache, are left unchanged.
     */
    public void renamePath(String oldPath, String newPath) {
        if (TextUtils.isEmpty(oldPath) || TextUtils.isEmpty(newPath)) {
            return;
        }
        try {
            SQLiteDatabase db = super.getWritableDatabase();
            if (db == null || !db.isOpen() || db.isReadOnly()) {
                return;
            }
            String where = COLUMNS[COL_ABSOLUTE_PATH] + "=?";
            String[] params = new String[]{oldPath};
            ContentValues values = new ContentValues();
            values.put(COLUMNS[COL_ABSOLUTE_PATH], newPath);
            db.update(TABLE_NAME, values, where, params);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * The row is chosen by comparing book_id with the first argument. saveLocalEntry passes the
     * book id there, so only read_url actually changes in that case. readUrl may be null, which
     * clears read_url.
     */
    public void setBookIdAndReadUrl(String path, String bookId, String readUrl) {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(bookId)) {
            return;
        }
        try {
            SQLiteDatabase db = super.getWritableDatabase();
            if (db == null || !db.isOpen() || db.isReadOnly()) {
                return;
            }
            String where = COLUMNS[COL_BOOK_ID] + "=?";
            String[] params = new String[]{path};
            ContentValues values = new ContentValues();
            values.put(COLUMNS[COL_BOOK_ID], bookId);
            values.put(COLUMNS[COL_READ_URL], readUrl);
            db.update(TABLE_NAME, values, where, params);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Moves a row into another group by setting book_class. An empty path or class is ignored, and
     * there is no insert when no row has the path.
     */
    public void setBookClass(String path, String clz) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (TextUtils.isEmpty(clz)) {
            return;
        }
        try {
            SQLiteDatabase db = super.getWritableDatabase();
            if (db == null || !db.isOpen() || db.isReadOnly()) {
                return;
            }
            String where = COLUMNS[COL_ABSOLUTE_PATH] + "=?";
            String[] params = new String[]{path};
            ContentValues values = new ContentValues();
            values.put(COLUMNS[COL_BOOK_CLASS], clz);
            db.update(TABLE_NAME, values, where, params);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Update only: when no row has path, nothing is inserted. As in updateItemOnDb, the row takes
     * item.path as its new absolute_path. A null item yields null values, and the update fails
     * inside the try, where it is logged.
     */
    public void replaceItemByPath(String path, BookItem item) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        try {
            SQLiteDatabase db = super.getWritableDatabase();
            if (db == null || !db.isOpen() || db.isReadOnly()) {
                return;
            }
            String where = COLUMNS[COL_ABSOLUTE_PATH] + "=?";
            String[] params = new String[]{path};
            ContentValues values = toContentValues(item);
            db.update(TABLE_NAME, values, where, params);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * item must be non-null, since digest is read before the try. Despite the focus on the cover,
     * the whole item is written over the row at item.path, and nothing is inserted when no row
     * matches.
     */
    public void setCustomCover(BookItem item) {
        if (TextUtils.isEmpty(item.digest)) {
            return;
        }
        try {
            SQLiteDatabase db = super.getWritableDatabase();
            if (db == null || !db.isOpen() || db.isReadOnly()) {
                return;
            }
            String where = COLUMNS[COL_ABSOLUTE_PATH] + "=?";
            String[] params = new String[]{item.path};

            ContentValues values = toContentValues(item);

            values.put(COLUMNS[COL_CUSTOM_COVER], item.digest);
            db.update(TABLE_NAME, values, where, params);
        } catch (Exception e) {
            Logger.error(e);
        }
    }


    /**
     * True when a non-deleted row in the group has exactly this file_name. A null bookName cannot
     * be bound, so it ends in the catch and returns false, as does an empty category.
     */
    public boolean hasItemInClass(String category, String bookName) {
        Cursor cursor = null;
        try {
            if (!TextUtils.isEmpty(category)) {
                SQLiteDatabase db = getReadableDatabase();
                if (db == null || !db.isOpen() || db.isReadOnly()) {
                    return false;
                }
                cursor = db.query(TABLE_NAME, COLUMNS,
                        COLUMNS[COL_BOOK_CLASS] + " = ?  and " + COLUMNS[COL_DEL_FLAG] + "= 0 and " + COLUMNS[COL_FILE_NAME] + " = ?",
                        new String[]{category, bookName}, null, null, null);
                if (cursor != null) {
                    int count = cursor.getCount();
                    if (count > 0) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            closeCursor(cursor);
        }
        return false;
    }

    /**
     * Only rows whose book_class equals oldPath exactly are moved; the group's own row, keyed by
     * absolute_path, keeps its path.
     */
    public void renameClass(String oldPath, String newPath) {
        if (TextUtils.isEmpty(oldPath) || TextUtils.isEmpty(newPath)) {
            return;
        }
        try {
            SQLiteDatabase db = super.getWritableDatabase();
            if (db == null || !db.isOpen() || db.isReadOnly()) {
                return;
            }
            String where = COLUMNS[COL_BOOK_CLASS] + "=?";
            String[] params = new String[]{oldPath};
            ContentValues values = new ContentValues();
            values.put(COLUMNS[COL_BOOK_CLASS], newPath);
            db.update(TABLE_NAME, values, where, params);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * True when any row, soft-deleted ones included, has book_class equal to path. isGroupExist
     * and openBook forward here.
     */
    public boolean hasItemsInClass(String path) {
        boolean ret = false;
        if (TextUtils.isEmpty(path)) {
            return ret;
        }
        StringBuilder sql = new StringBuilder();
        sql.append("select t.").append(COLUMNS[0]);
        sql.append(" from ").append(TABLE_NAME).append(" t where ");
        sql.append("t.").append(COLUMNS[COL_BOOK_CLASS]).append("=? ");
        String[] selectionArgs = new String[]{path};
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            if (db == null || !db.isOpen() || db.isReadOnly()) {
                return ret;
            }
            cursor = db.rawQuery(sql.toString(), selectionArgs);
            ret = (cursor != null && cursor.getCount() > 0);
        } catch (Exception ex) {
            Logger.error(ex);
        } finally {
            closeCursor(cursor);
        }
        return ret;
    }

    public boolean hasVisiblePath(String path) {
        boolean ret = false;
        if (TextUtils.isEmpty(path)) {
            return ret;
        }
        StringBuilder sql = new StringBuilder();
        sql.append("select t.").append(COLUMNS[0]);
        sql.append(" from ").append(TABLE_NAME).append(" t where ");
        sql.append("t.").append(COLUMNS[COL_ABSOLUTE_PATH]).append("=? ");
        String[] selectionArgs = new String[]{path};
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            if (db == null || !db.isOpen() || db.isReadOnly()) {
                return ret;
            }
            cursor = db.rawQuery(sql.toString(), selectionArgs);
            ret = (cursor != null && cursor.getCount() > 0);
        } catch (Exception ex) {
            Logger.error(ex);
        } finally {
            closeCursor(cursor);
        }
        return ret;
    }

    /**
     * Inserts a group-type row (file_type 1, state NONE, progress 0, position -1) without checking
     * whether the path already exists. The parameters are crossed over: bookStr becomes parentPath
     * (book_class) and bookClass becomes fileName. So createGroup(path, name, parent) stores name
     * as file_name and parent as book_class.
     */
    public synchronized BookItem createItem(String path, String bookClass, String bookStr) {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(bookClass) || TextUtils.isEmpty(bookStr)) {
            return null;
        }

        BookItem insterItem = null;
        try {
            SQLiteDatabase db = super.getWritableDatabase();
            BookItem item = new BookItem(path);
            item.lastTime = System.currentTimeMillis();
            item.state = ItemState.NONE;
            item.type = 1;
            item.parentPath = bookStr;
            item.fileName = bookClass;
            item.progress = 0;
            item.position = -1;
            ContentValues values = toContentValues(item);
            // values cannot be null here, because item was just constructed.
            if (values != null) {
                // lastTime (create_time) and sortTime (read_time) are read from the clock
                // separately, so they can differ by a few milliseconds.
                stampTime(item);
                values.put(COLUMNS[COL_READ_TIME], item.sortTime);
                db.insert(TABLE_NAME, null, values);
                insterItem = item;
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return insterItem;
    }

    /**
     * Matches the trimmed key anywhere in book_author or file_name; for example, " tale " becomes
     * "%tale%". The results exclude soft-deleted rows, group rows (file_type 1) and one fixed
     * res_type value. % and _ in the key act as LIKE wildcards, and SQLite's LIKE ignores case
     * only for ASCII letters.
     */
    public synchronized List<BookItem> searchItems(String key) {
        Cursor cursor = null;
        List<BookItem> items = null;
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        try {
            SQLiteDatabase db = super.getWritableDatabase();
            if (db == null || !db.isOpen()) {
                return null;
            }
            // The first argument, true, makes this a SELECT DISTINCT over all columns. Because _id
            // is in the projection, every row is distinct anyway.
            cursor = db.query(true, BookShelfDbHelper.TABLE_NAME, COLUMNS,
                    //模糊查询，筛选条件
                    " ( " + COLUMNS[COL_BOOK_AUTHOR] + " like ? or " + COLUMNS[COL_FILE_NAME] + " like ? ) and " + COLUMNS[COL_DEL_FLAG] + " = 0 "
                            + " and " + COLUMNS[COL_FILE_TYPE] + " = 0"
                            + " and " + COLUMNS[COL_RES_TYPE] + " != 4399",
                    //模糊查询，筛选参数
                    new String[]{"%" + key.trim() + "%", "%" + key.trim() + "%"},
                    //模糊查询，分组依据
                    null, null,
                    //模糊查询，排序方案
                    COLUMNS[COL_READ_TIME] + " desc," + COLUMNS[COL_ID] + " desc ", null);

            // The list is created only after the query succeeds, so no match gives an empty list,
            // while an empty key, a closed database or a query exception gives null.
            items = new ArrayList<>();

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    items.add(cursorToItem(cursor));
                }
            }

        } catch (Exception e) {
            Logger.error(e);
        } finally {
            closeCursor(cursor);
        }

        return items;
    }

    /**
     * Finds the group-type row (file_type 1) in category with this file_name, takes the first
     * match and fills the name cache as getItemByPath does. An empty category returns null without
     * querying.
     */
    public synchronized BookItem getFileItem(String category, String fileName) {
        Cursor cursor = null;
        BookItem item = null;
        try {
            if (!TextUtils.isEmpty(category)) {
                SQLiteDatabase db = super.getWritableDatabase();
                if (db == null || !db.isOpen()) {
                    return null;
                }
                cursor = db.query(TABLE_NAME, COLUMNS,
                        //查询条件
                        COLUMNS[COL_BOOK_CLASS] + "=? and file_type = 1 and " + COLUMNS[COL_FILE_NAME] + "=?",
                        new String[]{category, fileName}, null, null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    item = cursorToItem(cursor);
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            closeCursor(cursor);
        }
        if (item != null && !TextUtils.isEmpty(item.category)) {
            BookshelfDb.getNameCache().put(item.path, item.category);
        }

        return item;
    }

    /**
     * Touches read_time with the current time. The row is chosen by book id when that id is
     * usable, otherwise by path. If that updates nothing, it tries to fill the metadata from a
     * cached book file and update the row at that file's path. If still nothing changed and
     * delInvailabe is set, the item at itemPath is deleted and recreated as a fresh NONE entry.
     */
    public void refreshItem(String itemPath, String bookId, boolean delInvailabe) {
        if (TextUtils.isEmpty(itemPath) && TextUtils.isEmpty(bookId)) {
            return;
        }
        BookItem item = null;
        try {
            SQLiteDatabase db = super.getWritableDatabase();
            if (db == null || !db.isOpen() || db.isReadOnly()) {
                return;
            }

            String where = "";
            String[] params = null;

            // The id "0" counts as no id. The last branch is reached only with bookId "0" and an
            // empty path, because the early return has already handled both being empty, and it
            // touches every non-deleted row.
            if (!TextUtils.isEmpty(bookId) && !"0".equals(bookId)) {
                where = COLUMNS[COL_BOOK_ID] + " = ?";
                params = new String[]{bookId};
            } else if (!TextUtils.isEmpty(itemPath)) {
                where = COLUMNS[COL_ABSOLUTE_PATH] + " = ? ";
                params = new String[]{itemPath};
            } else {
                where = COLUMNS[COL_DEL_FLAG] + " = 0 ";
            }

            long readsystemTime = Calendar.getInstance().getTimeInMillis();
            ContentValues values = new ContentValues();
            values.put(COLUMNS[COL_READ_TIME], System.currentTimeMillis());

            int count = db.update(TABLE_NAME, values, where, params);
            if (count <= 0) {
                long time = System.currentTimeMillis();
                // The timings around the cache lookup are written at error level; resulttime is
                // whole seconds by integer division, so 1500 ms logs 1.
                Logger.error("====================statr time=" + time);
                // 无记录时从本地缓存的书籍文件中补全信息
                String filePath = WebBookCache.findBookFile(StoragePaths.EXTERNAL_ROOT + StoragePaths.getAppFolder(), bookId, "5");
                if (!TextUtils.isEmpty(filePath)) {
                    BookFileInfo cacheInfo = WebBookCache.readBookInfo(filePath);
                    if (cacheInfo != null) {
                        values.put(COLUMNS[COL_BOOK_ID], cacheInfo.getBookId());
                        values.put(COLUMNS[COL_READ_URL], cacheInfo.getReadUrl());
                        values.put(COLUMNS[COL_RES_TYPE], cacheInfo.getResType());
                        values.put(COLUMNS[COL_FILE_NAME], cacheInfo.getFileName());
                        values.put(COLUMNS[COL_INTRODUCTION], cacheInfo.getIntro());
                        values.put(COLUMNS[COL_IMG_URL], cacheInfo.getImgUrl());
                        values.put(COLUMNS[COL_BOOK_AUTHOR], cacheInfo.getAuthor());

                    }
                    where = COLUMNS[COL_ABSOLUTE_PATH] + " = ? ";
                    params = new String[]{filePath};
                    count = db.update(TABLE_NAME, values, where, params);
                }
                long endTime = System.currentTimeMillis();
                long resulttime = (endTime - time) / 1000;
                Logger.error("====================end time=" + endTime);
                Logger.error("====================resulttime=" + resulttime);
            }
            // The recreated item is written through updateItem, which finds no row after the
            // delete and inserts one, keeping the sortTime set just before.
            if (count <= 0 && !TextUtils.isEmpty(itemPath) && delInvailabe) {
                deleteByPath(itemPath);
                item = BookshelfDb.newBookItem(itemPath, ItemState.NONE);
                item.sortTime = System.currentTimeMillis();
                updateItem(item);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Builds a string such as ",id2,id1," from every non-null book_id, newest read_time first,
     * leaving out the ids listed in loacalID. Each id has RealVoiceActivity.ID_SUFFIX removed, and
     * duplicate ids appear once for each row. It returns null when no row qualifies or on any
     * exception, which is not logged.
     */
    public synchronized String getRecentBookIds(String loacalID) {
        String result = null;
        StringBuffer sb = null;
        try {
            SQLiteDatabase db = super.getWritableDatabase();

            sb = new StringBuffer();
            sb.append(" Select " + COLUMNS[COL_BOOK_ID]);
            sb.append(" From " + TABLE_NAME);
            sb.append(" Where " + COLUMNS[COL_BOOK_ID] + " is not null ");
            String[] selectionArgs = null;
            if (!TextUtils.isEmpty(loacalID)) {
                // Each excluded id becomes its own ? placeholder, so for example "'a','b'" yields
                // "not in (?,?)" bound to a and b.
                List<String> ids = splitBookIds(loacalID);
                if (!ids.isEmpty()) {
                    sb.append(" And " + COLUMNS[COL_BOOK_ID] + "  not in (");
                    for (int i = 0; i < ids.size(); i++) {
                        sb.append(i == 0 ? "?" : ",?");
                    }
                    sb.append(") ");
                    selectionArgs = ids.toArray(new String[0]);
                }
            }
            sb.append(" Order By " + COLUMNS[COL_READ_TIME] + " DESC ");
            Cursor cursor = db.rawQuery(sb.toString(), selectionArgs);
            if (cursor != null) {
                int count = cursor.getCount();
                if (count > 0) {
                    cursor.moveToFirst();
                    // The buffer that held the SQL is replaced with one that starts with a comma,
                    // so every id in the result has a comma on both sides.
                    sb = new StringBuffer(",");
                    for (int i = 0; i < count; i++) {
                        String str = cursor.getString(0);
                        sb.append(str.replace(RealVoiceActivity.ID_SUFFIX, "")).append(",");

                        cursor.moveToNext();
                    }
                } else {
                    sb = null;
                }
                cursor.close();
            } else {
                sb = null;
            }
            // Closes the helper's shared connection; the next getWritableDatabase or
            // getReadableDatabase call on this helper opens it again.
            db.close();
            if (sb != null) {
                result = sb.toString();
            }
        } catch (Exception e) {
            return result;
        }
        return result;
    }


    /**
     * Splits on commas, trims each part and strips one pair of matching single or double quotes,
     * then drops empty parts. For example, " 'x', \"y\" ,,z" gives [x, y, z]. A lone quote
     * character is shorter than two, so it is kept as it is.
     */
    private static List<String> splitBookIds(String ids) {
        List<String> result = new ArrayList<>();
        for (String part : ids.split(",")) {
            String id = part.trim();
            if (id.length() >= 2) {
                char first = id.charAt(0);
                char last = id.charAt(id.length() - 1);
                if ((first == '\'' && last == '\'') || (first == '"' && last == '"')) {
                    id = id.substring(1, id.length() - 1);
                }
            }
            if (!id.isEmpty()) {
                result.add(id);
            }
        }
        return result;
    }

    /**
     * Writes hash (item.hash when read back) into support_des on every row with this book_id. A
     * null or empty hash is stored as an empty string.
     */
    public void setSupportDes(String bookId,String hash){
        try {
            SQLiteDatabase db = super.getWritableDatabase();
            String where = COLUMNS[COL_BOOK_ID] + "=?";
            String[] params = new String[]{bookId};
            ContentValues values = new ContentValues();
            values.put(COLUMNS[COL_SUPPORT_DES], TextUtils.isEmpty(hash)?("" ):hash);
            db.update(TABLE_NAME, values, where, params);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Only a row matching both bookId and path gets the new read_time; nothing is inserted when
     * neither or only one matches.
     */
    public void setReadTime(long readTime, String bookId, String path) {
        try {
            SQLiteDatabase db = super.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(COLUMNS[COL_READ_TIME], readTime);
            db.update(TABLE_NAME, values, COLUMNS[COL_BOOK_ID] + "=? and " + COLUMNS[COL_ABSOLUTE_PATH] + "=?", new String[]{bookId, path});
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * select * feeds cursorToItem, which reads by position, so this relies on the table's physical
     * column order matching COLUMNS. It returns the first row that has this book_id, or null.
     */
    public BookItem getItemByBookId(String bookId, boolean isPhone) {
        Cursor cursor = null;
        BookItem item = null;
        StringBuilder sql = new StringBuilder();
        sql.append("select *");
        sql.append(" from ").append(TABLE_NAME).append(" t where ");
        sql.append("t.").append(COLUMNS[COL_BOOK_ID]).append("=? ");
        String[] selectionArgs = new String[]{bookId};
        try {
            SQLiteDatabase db = getWritableDatabase();
            if (db == null || !db.isOpen()) {
                return null;
            }
            cursor = db.rawQuery(sql.toString(), selectionArgs);
            // moveToFirst already fails on an empty cursor, so the getCount test adds nothing to
            // the outcome.
            if (cursor.moveToFirst() && cursor.getCount() > 0) {
                item = cursorToItem(cursor);
            }
        } catch (Exception ex) {
            Logger.error(ex);
        } finally {
            closeCursor(cursor);
        }
        return item;
    }

    /**
     * Like getItemByBookId, but also requires res_type to equal the fixed literal bound as the
     * second argument.
     */
    public BookItem getItemByBookIdAndResType(String bookId) {
        Cursor cursor = null;
        BookItem item = null;
        StringBuilder sql = new StringBuilder();
        sql.append("select *");
        sql.append(" from ").append(TABLE_NAME).append(" t where ");
        sql.append("t.").append(COLUMNS[COL_BOOK_ID]).append("=? and ");
        sql.append("t.").append(COLUMNS[COL_RES_TYPE]).append("=? ");
        String[] selectionArgs = new String[]{bookId, "147149"};
        try {
            SQLiteDatabase db = getWritableDatabase();
            if (db == null || !db.isOpen()) {
                return null;
            }
            cursor = db.rawQuery(sql.toString(), selectionArgs);
            if (cursor.moveToFirst() && cursor.getCount() > 0) {
                item = cursorToItem(cursor);
            }
        } catch (Exception ex) {
            Logger.error(ex);
        } finally {
            closeCursor(cursor);
        }
        return item;
    }

    /**
     * Runs the same query and follows the same column-order rule as getItemByBookId; find and
     * findBook forward here.
     */
    public BookItem getFirstItemByBookId(String bookId) {
        Cursor cursor = null;
        BookItem item = null;
        StringBuilder sql = new StringBuilder();
        sql.append("select *");
        sql.append(" from ").append(TABLE_NAME).append(" t where ");
        sql.append("t.").append(COLUMNS[COL_BOOK_ID]).append("=?");
        String[] selectionArgs = new String[]{bookId};
        try {
            SQLiteDatabase db = getWritableDatabase();
            if (db == null || !db.isOpen()) {
                return null;
            }
            cursor = db.rawQuery(sql.toString(), selectionArgs);
            if (cursor.moveToFirst() && cursor.getCount() > 0) {
                item = cursorToItem(cursor);
            }
        } catch (Exception ex) {
            Logger.error(ex);
        } finally {
            closeCursor(cursor);
        }
        return item;
    }



    /**
     * Forwards to hasPath, so soft-deleted rows count as present.
     */
    public boolean containsPath(String path) {
        return hasPath(path);
    }

    /**
     * Returns the first row with this book_id, or null.
     */
    public BookItem find(String bookId) {
        return getFirstItemByBookId(bookId);
    }

    /**
     * findBooks, queryBooks, queryBooksById and findByPath all return getItemsByBookId's result,
     * which is null when nothing matches.
     */
    public ArrayList<BookItem> findBooks(String bookId) {
        return getItemsByBookId(bookId);
    }

    public ArrayList<BookItem> queryBooks(String bookId) {
        return getItemsByBookId(bookId);
    }

    public ArrayList<BookItem> queryBooksById(String bookId) {
        return getItemsByBookId(bookId);
    }

    /**
     * Returns every row, soft-deleted ones included, or null.
     */
    public ArrayList<BookItem> getBookList() {
        return getAllItems();
    }

    /**
     * Reads on the helper's own connection and fills the name cache on a hit.
     */
    public BookItem queryBookByPath(String path) {
        return getItemByPathFromWritable(path);
    }

    public boolean isGroupExist(String groupPath) {
        return hasItemsInClass(groupPath);
    }

    public List<BookItem> searchByKeyword(String keyword) {
        return searchItems(keyword);
    }

    /** 保存书架项，已有同路径的项时更新它 */
    public void save(BookItem item) {
        // Opens through the synchronized getWritableDatabase and then upserts by path with all
        // columns; a null item does nothing.
        try {
            upsertItem(getWritableDatabase(), item);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /** 记下书的本地缓存入口 */
    public void saveLocalEntry(String bookId, String localEntry) {
        // bookId is passed as both the match value and the new book_id, so book_id is unchanged
        // and only read_url becomes localEntry.
        setBookIdAndReadUrl(bookId, bookId, localEntry);
    }

    /**
     * update and updateBookPath both run refreshItem unchanged.
     */
    public void update(String path, String bookId, boolean delInvalid) {
        refreshItem(path, bookId, delInvalid);
    }

    public void updateBookPath(String path, String bookId, boolean delInvalid) {
        refreshItem(path, bookId, delInvalid);
    }

    public BookItem findBook(String bookId) {
        return getFirstItemByBookId(bookId);
    }

    /**
     * Despite the parameter, this matches book_id through getItemsByBookId.
     */
    public ArrayList<BookItem> findByPath(String bookId) {
        return getItemsByBookId(bookId);
    }

    /**
     * Same lookup as queryBookByPath.
     */
    public BookItem getByFullPath(String path) {
        return getItemByPathFromWritable(path);
    }

    /** 新建分组：path 为分组路径，name 为分组名，parent 为所在分组 */
    public BookItem createGroup(String path, String name, String parent) {
        // The arguments map as createItem stores them: name becomes file_name and parent becomes
        // book_class.
        return createItem(path, name, parent);
    }

    /**
     * Each call inserts a new group-type row through createItem, whatever the method name.
     */
    public BookItem updateDb(String path, String name, String parent) {
        return createItem(path, name, parent);
    }

    /**
     * This also inserts through createItem rather than reading.
     */
    public BookItem findItem(String path, String name, String parent) {
        return createItem(path, name, parent);
    }

    /** 分组是否已存在 */
    public boolean openBook(String groupPath) {
        return isGroupExist(groupPath);
    }

    /** 分组中是否已有同名的项 */
    public boolean moveKey(String groupPath, String fileName) {
        return hasItemInClass(groupPath, fileName);
    }

    /**
     * Same check as moveKey: the group has a non-deleted row with this file_name.
     */
    public boolean exists(String groupPath, String fileName) {
        return hasItemInClass(groupPath, fileName);
    }

    /** 删除已失效（清空）的分组项 */
    public void queryTime(String path) {
        // A hard delete by path through deleteByPath.
        deleteByPath(path);
    }

    /** 用户会话库，SessionDatabase 经 DatabaseManager.getInstance() 读写 */
    public SQLiteDatabase getReaderCache() {
        return DatabaseManager.getNoticeCache().getDatabase();
    }

    /** 会话保存后备份会话库，库文件丢失时由 UserSessionDatabase 还原 */
    public void getImageCache() {
        DatabaseManager.getNoticeCache().backupDatabase();
    }
}
