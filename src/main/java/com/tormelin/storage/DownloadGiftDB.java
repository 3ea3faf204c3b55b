/*
 * Keeps a mapping from download URL to gift link in a two-column table of a private app database.
 * The database handle is static, so every instance shares it, and each new instance reopens the
 * database and replaces the handle. saveGift writes or rewrites the link for a URL, getGiftHref
 * and resolveUrl read it back, deleteGift removes it, and close shuts the shared handle.
 */
package com.tormelin.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.util.AppUtil;

public class DownloadGiftDB {
    /**
     * Stays null when opening fails in the constructor; each method then returns its fallback
     * without running any SQL.
     */
    private static SQLiteDatabase database = null;
    private static final String DB_NAME = "DownloadGiftDB";
    private static final String TABLE_NAME = "DownloadGift";

    public DownloadGiftDB() {
        try {
            database = ApplicationInit.appContext.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
            String creatSql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
                    " " + "(DownloadUrl VARCHAR, GiftHref VARCHAR);";
            database.execSQL(creatSql);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public boolean saveGift(String downloadUrl, String giftHref) {
        if (null == database) {
            return false;
        }
        Cursor cursor = null;
        try {
            ContentValues values = new ContentValues();
            values.put("DownloadUrl", downloadUrl);
            values.put("GiftHref", giftHref);

            if (null != values && values.size() > 0) {
                // Upsert in two steps: count the rows with this URL, then update them when any
                // exist or insert a new row otherwise. For a URL with one stored row the count is
                // 1, so that row's GiftHref is replaced.
                String query = "select count(DownloadUrl) " +
                        "from " + TABLE_NAME + " Where DownloadUrl = ?;";
                cursor = database.rawQuery(query, new String[]{downloadUrl});
                if (null != cursor && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    if (cursor.getInt(0) > 0) {
                        database.update(TABLE_NAME, values, "DownloadUrl=?", new String[]{downloadUrl});
                    } else {
                        database.insert(TABLE_NAME, null, values);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(e);
            return false;
        } finally {
            closeCursor(cursor);
        }
        // Reached only when no exception was thrown; records a true flag through
        // AppUtil.setBooleanSetting before reporting success.
        AppUtil.setBooleanSetting(true, ApplicationInit.appContext);
        return true;
    }

    public String getGiftHref(String downloadUrl) {
        if (null == database) {
            return null;
        }
        Cursor cursor = null;
        // The result is "" when no row matches or the query throws, while a null database gives
        // null, so callers must handle both empty forms.
        String giftHref = "";
        try {
            String query = "select * from " + TABLE_NAME + " where " +
                    "DownloadUrl = ?;";
            cursor = database.rawQuery(query, new String[]{downloadUrl});
            if (null != cursor) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // Column 1 is GiftHref, given the column order of the create statement
                    // (DownloadUrl, GiftHref); when several rows share a URL, the first one
                    // returned wins.
                    giftHref = cursor.getString(1);
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            closeCursor(cursor);
        }
        return giftHref;
    }

    public boolean deleteGift(String downloadUrl) {
        if (null != database) {
            try {
                String delSql = "Delete FROM " + TABLE_NAME + " where DownloadUrl = ?;";
                // Removes every row with this URL; an SQL failure is swallowed and reported as
                // false.
                database.execSQL(delSql, new String[]{downloadUrl});
                return true;
            } catch (Exception e) {

            }
        }
        return false;
    }

    public void close() {
        if (null != database && database.isOpen()) {
            try {
                database.close();
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    public void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            try {
                cursor.close();
            } catch (Exception e) {
                Logger.print(e);
            }
        }
    }

	/** 下载地址对应的礼包地址 */
	public String resolveUrl(String downloadUrl) {
		return getGiftHref(downloadUrl);
	}
}
