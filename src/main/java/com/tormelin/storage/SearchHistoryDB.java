/*
 * Stores search keywords with the time each was last saved, in a table inside a database file
 * named after that table. The SQLiteDatabase handle is static and shared by all instances, while
 * the synchronized methods lock only their own instance. saveKeyword relies on countRecords to
 * choose between insert and update, and queryContents reads keywords back newest first or as
 * filtered matches. If opening fails or close has run, the handle is null, and each method's catch
 * logs the resulting exception and returns its default.
 */
package com.tormelin.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.util.Logger;

public class SearchHistoryDB {
    private static SQLiteDatabase database;

    private final String TABLE_NAME = "search_history_info";
    private final String idColumn = "id";
    private final String contentColumn = "content";
    private final String dateColumn = "date";

    /**
     * The table is created right after opening. A null handle makes execSQL throw, which is only
     * logged, leaving the instance unusable until a new one opens the file again.
     */
    public SearchHistoryDB() {
        openDatabase();

        StringBuffer sql = new StringBuffer();
        sql.append("create table if not exists ")
                .append(TABLE_NAME)
                .append("(")
                .append(idColumn).append(" integer primary key,")
                .append(contentColumn).append(" varchar,")
                .append(dateColumn).append(" long")
                .append(");");
        Logger.log(sql);

        try {
            database.execSQL(sql.toString());
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    private synchronized void openDatabase() {
        try {
            // TABLE_NAME doubles as the database file name.
            database = ApplicationInit.appContext.openOrCreateDatabase(TABLE_NAME, SQLiteDatabase.OPEN_READWRITE, null);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public synchronized void close() {
        if (null != database && database.isOpen()) {
            try {
                database.close();
            } catch (Exception e) {

                Logger.print(e);
            }
            // Clearing the shared handle affects every instance, not just this one.
            database = null;
        }
    }

    public synchronized void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            try {
                cursor.close();
            } catch (Exception e) {
                Logger.print(e);
            }
        }
    }

    public synchronized int countRecords(final String content, boolean isLike) {
        Cursor c = null;
        int count = 0;
        try {
            boolean isSearchAll = TextUtils.isEmpty(content);
            // The $0 placeholder receives the WHERE clause. Example: content "abc" with isLike
            // true gives a where t.content like ? clause bound to "%abc%"; with isLike false it
            // becomes =? bound to "abc"; null or empty content counts all rows with no arguments.
            // Percent signs or underscores in content act as wildcards in the like form.
            String countSql = "select count(t.".concat(idColumn)
                    .concat(") from ")
                    .concat(TABLE_NAME)
                    .concat(" t ")
                    .concat("$0");      // querySql
            String querySql = isSearchAll ? "" : "where t.".concat(contentColumn).concat(isLike ? " like ?" : "=?");
            String finalCountSql = countSql.replace("$0", querySql);

            c = database.rawQuery(finalCountSql, isSearchAll ? null : new String[]{isLike ? "%" + content + "%" : content});
            if (c != null) {
                // A count query yields exactly one row, so column 0 after moveToFirst is the
                // total; an error leaves 0.
                c.moveToFirst();
                count = c.getInt(0);
            }

        } catch (Exception e) {
            Logger.error(e);
        } finally {
            closeCursor(c);
        }
        return count;
    }

    public synchronized String[] queryContents(final String content) {
        Cursor cursor = null;
        String[] result = null;
        try {
            String orderBy = dateColumn + " desc";
            // An empty filter lists all keywords newest first by date; a non-empty filter returns
            // substring matches sorted alphabetically instead.
            if(TextUtils.isEmpty(content)) {
                cursor = database.query(TABLE_NAME, new String[]{contentColumn}, null, null, null, null, orderBy);
            } else {
                cursor = database.query(TABLE_NAME, new String[]{contentColumn}, contentColumn + " like ?", new String[]{"%" + content + "%"}, null, null, contentColumn + " asc");
            }
            if(null != cursor) {
                // An empty cursor gives a zero-length array, because moveToFirst leaves it after
                // the last row and the loop never runs; null comes back only when the query
                // throws.
                result = new String[cursor.getCount()];
                int count = 0;
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    result[count] = cursor.getString(0);
                    cursor.moveToNext();
                    count ++;
                }
            } else {
                result = null;
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            closeCursor(cursor);
        }
        return result;
    }

    public synchronized int saveKeyword(final String content) {
        int result = 0;
        if(!TextUtils.isEmpty(content)) {
            try {
                ContentValues values = new ContentValues();
                values.put(contentColumn, content);
                values.put(dateColumn, Long.valueOf(System.currentTimeMillis()));
                // An exact match decides the branch: a new keyword is inserted and 1 returned,
                // while an existing one gets its date refreshed so it sorts first, and the
                // update's row count is returned. Empty keywords are ignored and give 0.
                if (countRecords(content, false) == 0) {
                    // insert new search record
                    database.insert(TABLE_NAME, null, values);
                    result = 1;
                } else {
                    // update old search record
                    result = database.update(TABLE_NAME, values, contentColumn + "=?", new String[]{content});
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        return result;
    }

    public synchronized int deleteKeyword(final String content) {
        int result = 0;
        if (!TextUtils.isEmpty(content)) {
            try {
                // Exact match only; returns the number of rows removed, and empty input returns 0
                // without a query.
                result = database.delete(TABLE_NAME, contentColumn + "=?", new String[]{content});
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        return result;
    }

    public synchronized int clearAll () {
        int result = 0;
        try {
            result = database.delete(TABLE_NAME, null, null);
        } catch (Exception e) {
            Logger.error(e);
        }
        return result;
    }

    /**
     * The three methods below are unsynchronized aliases that delegate to the synchronized ones.
     */
    public int addKeyword(String content) {
        return saveKeyword(content);
    }

    public String[] queryKeywords(String content) {
        return queryContents(content);
    }

    public int clearKeywords() {
        return clearAll();
    }
}
