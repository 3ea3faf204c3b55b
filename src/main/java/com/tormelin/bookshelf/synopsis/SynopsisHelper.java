/*
 * Decides whether an ndl book file should get the synopsis recommendation, and keeps the per-book
 * flags that stop it from repeating. A book qualifies when its bookId_type key appears among the
 * default book tags or the '#'-separated online ids, its flag is not yet set in the "setting"
 * preferences, and the reader history holds no online chapters for it. SynopsisActivity sets the
 * flag through setFlag when the user confirms, so isRecommend rejects that book from then on.
 * getTypeLabel turns the numeric type into a display label.
 */
package com.tormelin.bookshelf.synopsis;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookread.book.Book;
import com.tormelin.bookread.webcache.BookFileInfo;
import com.tormelin.bookread.webcache.WebBookCache;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.UrlParser;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.storage.HistoryDB;
import com.tormelin.zone.ndaction.NdAction;

import java.io.File;

public class SynopsisHelper {
    /**
     * Joins book id and type with an underscore: id 123 and type 8 give "123_8".
     */
    private static final String KEY_FORMAT = "%1$s_%2$s";

    public static boolean isRecommendedFile(File file) {
        // Null, missing or non-ndl files are rejected before any parsing.
        if(file == null || !file.exists() || !WebBookCache.isNdlFile(file.getName())){
            return false;
        }
        BookFileInfo ndlFile = WebBookCache.readBookInfo(file.getAbsolutePath());
        if(ndlFile == null){
            // An unparsable file shows a toast naming it and counts as not recommended.
            ToastUtils.showFormattedLong(R.string.parse_error, file.getName());
        } else if (SynopsisHelper.isRecommend(ndlFile)) {
            return true;
        }
        return false;
    }

    public static String getBookKey(BookFileInfo bookFileInfo) {
        if (bookFileInfo != null) {
            // String.format writes a null type as the text null.
            return String.format(KEY_FORMAT, bookFileInfo.getBookId(), bookFileInfo.getType());
        }
        return null;
    }

    public static void setFlag(String key) {
        SharedPreferences.Editor editor = ApplicationInit.appContext
                .getSharedPreferences("setting", Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, true);
        // commit writes synchronously, so the flag is stored before this method returns.
        editor.commit();
    }

    public static boolean isFlagSet(String key) {
        SharedPreferences preferences = ApplicationInit.appContext
                .getSharedPreferences("setting", Context.MODE_PRIVATE);
        return preferences.getBoolean(key, false);
    }

    private static boolean hasOnlineChapters(BookFileInfo ndlFile) {
        boolean hasOnline = false;
        if (ndlFile == null) {
            return hasOnline;
        }
        NdAction.ActionUrl action = NdAction.ActionUrl.parse(ndlFile.getReadUrl());
        // A read URL that does not parse as an action URL counts as having no online chapters.
        if (action == null) {
            return hasOnline;
        }
        Book book = UrlParser.parseBookInfoWithName(action.getUrl());
        Cursor cursor = null;
        try {
            HistoryDB historyDB = DatabaseManager.getReaderCache();
            // Level 5 books are queried by id and site id with type 0, level 8 books by id with
            // type 2; any other level leaves the cursor null and the result false.
            if (book.getLevel() == 5) {
                cursor = historyDB.queryHistoryByTypeAndBook(
                        book.getId(), book.getSiteId(), 0);
            } else if (book.getLevel() == 8) {
                cursor = historyDB.queryHistoryByTypeAndBookId(
                        book.getId(), 2);
            }

            if (null != cursor && cursor.getCount() > 0) {
                hasOnline = true;
            }
        } catch (Exception e) {
            // Any failure, including a null parsed book, is logged and treated as no history.
            Logger.error(e);
        } finally {
            // The cursor is closed on every path once a query has returned one.
            if (null != cursor) {
                cursor.close();
            }
        }
        return hasOnline;
    }

    private static boolean isRecommend(BookFileInfo ndlFile) {
        boolean recommend = false;
        if (ndlFile == null) {
            return recommend;
        }

        String key = SynopsisHelper.getBookKey(ndlFile);
        if (TextUtils.isEmpty(key)) {
            return recommend;
        }

        // Candidate keys are the default book tags followed by the online ids, all in one array
        // sized to hold both.
        String[] defaultBooks = ApplicationInit.appContext.getResources().getStringArray(R.array.default_books_tag);
        String[] onlineIds = getOnlineBookIds("online_ndl_bookid");
        String[] result = new String[defaultBooks.length + onlineIds.length];
        for (int i = 0; i < defaultBooks.length; i++) {
            result[i] = defaultBooks[i];
        }

        if (onlineIds.length > 0) {
            for (int i = 0; i < onlineIds.length; i++) {
                // Online ids follow the defaults; the array always has room for all of them.
                result[defaultBooks.length + i] = onlineIds[i];
            }
        }

        // The first matching id ends the scan; for example, key "123_8" listed but already flagged
        // gives false.
        for (String id : result) {
            if (key.equals(id)) {
                if (!SynopsisHelper.isFlagSet(key) && !SynopsisHelper.hasOnlineChapters(ndlFile)) {
                    recommend = true;
                }
                break;
            }
        }

        return recommend;
    }

    public static String getTypeLabel(int type) {
        String label;
        // 8 maps to the book label, 11 to the cartoon label, and every other value, including the
        // fallback 5, to the novel label.
        switch (type) {
            case 8:
                label = ApplicationInit.appContext.getString(R.string.label_book);
                break;
            case 11:
                label = ApplicationInit.appContext.getString(R.string.label_cartoon);
                break;
            default:
                label = ApplicationInit.appContext.getString(R.string.label_novel);
                break;
        }
        return label;
    }

    public static String[] getOnlineBookIds(String key) {
        SharedPreferences onlineData = ApplicationInit.appContext.getSharedPreferences(
                "onlineData", Context.MODE_PRIVATE);
        String id = onlineData.getString(key, "");
        // Splitting the empty default yields one empty string, so with no stored ids the array has
        // length 1, not 0.
        return id.split("#");
    }
}
