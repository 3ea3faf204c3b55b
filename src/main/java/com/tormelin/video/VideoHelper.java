/*
 * Static helpers that save and read playback records through the reader cache database, add a book
 * to the bookshelf, and keep per-book settings in the "video" shared preferences.
 */
package com.tormelin.video;

import android.content.Context;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.storage.HistoryDB;
import com.tormelin.util.CartoonUtils;
import com.tormelin.video.throttle.ThrottleInfo;

public class VideoHelper {

    /**
     * Saves the current record for a book with the fixed type 250252; the presenter passes the
     * buffered position as totalDuration.
     */
    public static void reportProgress(String bookId, long position, long totalDuration, String chapterId, String url,
                                      String chapterName, int index, String resourceName, String resourceState) {
        DatabaseManager.getReaderCache().saveVideoRecord(bookId, position, totalDuration, chapterId,
                250252, url, chapterName, index, resourceName, resourceState);
    }

    /**
     * Reads back the saved offset as startTime, the chapter id as title and the total as
     * currentTime.
     */
    public static ThrottleInfo loadPlaybackRecord(String id) {
        ThrottleInfo info = new ThrottleInfo();
        HistoryDB db = DatabaseManager.getReaderCache();
        info.startTime = db.getVideoPosition(id);
        info.title = db.getChapterId(id);
        info.currentTime = db.getVideoTotal(id);
        return info;
    }

    /**
     * A null or empty cover is replaced by "11" before the bookshelf item is created.
     */
    public static void reportStart(String bookId, String resourceName, String cover, String url, String resourceState) {
        CartoonUtils.createBookShelfItem(250252, bookId, resourceName,
                TextUtils.isEmpty(cover) ? "11" : cover, url, resourceState);
    }

    /**
     * commit writes synchronously, so the value is on disk when this returns.
     */
    public static void saveVideoSetting(String key, String value) {
        ApplicationInit.appContext.getSharedPreferences("video", Context.MODE_PRIVATE)
                .edit().putString(key, value).commit();
    }

    /**
     * Returns "" for a key that was never saved.
     */
    public static String getVideoSetting(String key) {
        return ApplicationInit.appContext.getSharedPreferences("video", Context.MODE_PRIVATE)
                .getString(key, "");
    }
}
