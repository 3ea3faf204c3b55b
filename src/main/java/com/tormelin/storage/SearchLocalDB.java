/*
 * Stores locally searched keywords with a save time in its own table and a database file of the
 * same name, using the same shared static handle and per-instance locking as the search history
 * store. Keywords are added or refreshed by saveKeyword, counted by countRecords, listed by
 * queryContents, and read in fixed-size slices by queryPage, which escapes the keyword before
 * matching. A null handle, after a failed open or after close, sends each method to its catch,
 * where the exception is logged and the default result returned.
 */
package com.tormelin.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.util.AppUtil;

public class SearchLocalDB {
    private static SQLiteDatabase database;

    private final String TABLE_NAME = "search_local_info";
    private final String idColumn = "id";
    private final String contentColumn = "content";
    private final String typeColumn = "type";
    private final String versionColumn = "version";
    private final String dateColumn = "date";

    public SearchLocalDB() {
        openDatabase();

        StringBuffer sql = new StringBuffer();
        sql.append("create table if not exists ")
                .append(TABLE_NAME)
                .append("(")
                .append(idColumn).append(" integer primary key,")
                .append(contentColumn).append(" varchar,")
                .append(versionColumn).append(" integer,")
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
            // TABLE_NAME is also the database file name, so this data lives in a file apart from
            // the search history one.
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
            // Nulling the static handle stops every instance until a new one is constructed.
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
            String countSql = "select count(t.".concat(idColumn)
                    .concat(") from ")
                    .concat(TABLE_NAME)
                    .concat(" t ")
                    .concat("$0");      // querySql
            String querySql = isSearchAll ? "" : "where t.".concat(contentColumn).concat(isLike ? " like ?" : "=?");
            // $0 becomes either nothing or a WHERE on content: like ? bound to "%text%" when
            // isLike, or =? bound to the text otherwise; empty content counts every row.
            String finalCountSql = countSql.replace("$0", querySql);

            c = database.rawQuery(finalCountSql, isSearchAll ? null : new String[]{isLike ? "%" + content + "%" : content});
            if (c != null) {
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
            // An empty filter returns all keywords newest first; a filter returns substring
            // matches in alphabetical order. An empty cursor yields a zero-length array, and an
            // exception yields null.
            if(TextUtils.isEmpty(content)) {
                cursor = database.query(TABLE_NAME, new String[]{contentColumn}, null, null, null, null, orderBy);
            } else {
                cursor = database.query(TABLE_NAME, new String[]{contentColumn}, contentColumn + " like ?", new String[]{"%" + content + "%"}, null, null, contentColumn + " asc");
            }
            if(null != cursor) {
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

    public synchronized String[] queryPage(final String keyword, int page, int size){
        Cursor cursor = null;
        // Starts as an empty array, so a failing rawQuery still returns a non-null result, unlike
        // queryContents.
        String[] result = new String[0];
        try{
            boolean isSearchAll = TextUtils.isEmpty(keyword);
            String escapeKeywork = AppUtil.escapeSpecialChars(keyword);
            // Builds select t.content from search_local_info t, then an optional like filter on
            // the escaped keyword with backslash declared as the escape character, then limit
            // offset, count. A backslash-prefixed % or _ in the escaped value therefore matches
            // literally.
            final String sql = "select t.$0 from $1 t $2 limit ?, ?"
                    .replace("$0", contentColumn)
                    .replace("$1", TABLE_NAME)
                    .replace("$2", isSearchAll ? "" : "where t.$0 like ? escape '\\'".replace("$0", contentColumn));

            // Pages are zero-based and the offset is page*size. Example: keyword "ab", page 2,
            // size 20 binds "%ab%", "40", "20" and returns rows 41 to 60. No ORDER BY is given, so
            // the row order is whatever SQLite yields.
            cursor = database.rawQuery(sql, isSearchAll ? new String[]{Integer.toString(page * size), Integer.toString(size)} :
                    new String[]{"%"+escapeKeywork+"%", Integer.toString(page*size), Integer.toString(size)});
            if(cursor != null){
                result = new String[cursor.getCount()];
                int count = 0;
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    result[count] = cursor.getString(0);
                    cursor.moveToNext();
                    count ++;
                }
            }

        } catch (Exception e){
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
                // An existing exact match gets its date refreshed and the updated row count is
                // returned; otherwise a row is inserted and 1 returned.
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
                // Removes rows whose content equals the keyword exactly; empty input returns 0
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
            // A null where clause deletes every row in the table.
            result = database.delete(TABLE_NAME, null, null);
        } catch (Exception e) {
            Logger.error(e);
        }
        return result;
    }
}
