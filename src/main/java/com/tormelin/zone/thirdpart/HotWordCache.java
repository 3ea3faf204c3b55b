/*
 * Keeps the hot-word list in memory, backed by a downloaded file and by timing settings in shared
 * preferences. getHotWords fills the static cachedWords from that file. Before reading it,
 * downloadWords fetches a fresh copy when the file is missing, empty or older than the stored
 * interval. recordUpdateTime stamps each successful download, and isExpired compares that stamp
 * with the interval, which saveSettings can replace when given a newer version. clearCache forces
 * the next getHotWords to reload, and the remaining static helpers wrap single search-database
 * calls that log errors instead of throwing.
 */
package com.tormelin.zone.thirdpart;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ResultMessage;
import com.tormelin.download.DownloadHelper;
import com.tormelin.download.DownloadManager;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.storage.SearchHistoryDB;
import com.tormelin.storage.SearchLocalDB;
import com.tormelin.util.file.FileUtils2;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class HotWordCache
{
    public static final String CODE_OK = "0";
    public static final String KEY_DATA = "data";
    public static final String KEY_ITEM = "item";
    public static final String KEY_KEYWORD = "keyword";
    public static final String KEY_NAME = "name";
    public static final String KEY_RESULT_STATE_CODE = "resultState/code";
    public static final int MAX_ITEMS = 10;
    /**
     * One day in milliseconds (24 * 3,600,000), used when no interval is stored or the given one
     * cannot be parsed.
     */
    private static final long DEFAULT_INTERVAL = 86400000L;
    private static final String PREFS_NAME = "keyword_setting";
    private static final String CACHE_FILE_PATH = "temp/pop_words.xml";
    private static final String KEY_LAST_TIME = "last_time";
    private static final String KEY_INTERVAL = "interval";
    private static final String KEY_VERSION = "version";
    /**
     * Filled lazily by getHotWords under the class lock and dropped by clearCache; null means
     * nothing is loaded yet.
     */
    private static String[] cachedWords;
    private static Map<String, String[]> wordMap;

    /**
     * With cachedWords null, needsUpdate returns true, so the next getHotWords reads the file
     * again.
     */
    public static void clearCache()
    {
        if (cachedWords != null) {
            cachedWords = null;
        }
        if (wordMap != null) {
            wordMap.clear();
            wordMap = null;
        }
    }

    /**
     * True when nothing is cached or the interval since the last successful download has passed;
     * isExpired reads preferences on each call.
     */
    public static boolean needsUpdate()
    {
        return cachedWords == null || isExpired();
    }

    public static void addAllWords(List<String> dest, String[] objs)
    {
        if (dest != null && objs != null && objs.length > 0) {
            dest.addAll(Arrays.asList(objs));
        }
    }

    /**
     * Returns null, not an empty array, for a null or empty list.
     */
    public String[] listToArray(List<String> items)
    {
        return items != null && items.size() > 0 ? items.toArray(new String[items.size()]) : null;
    }

    /**
     * Returns what queryContents gives for keyword, or null when it throws; the error is only
     * logged.
     */
    public static String[] loadWords(String keyword)
    {
        String[] words = null;
        SearchHistoryDB store = DatabaseManager.getSearchHistoryDB();
        try {
            words = store.queryContents(keyword);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return words;
    }

    /**
     * Returns saveKeyword's result for keyword, or 0 when it throws; the store is closed in
     * finally either way.
     */
    public static int countWords(String keyword)
    {
        int result = 0;
        SearchHistoryDB store = DatabaseManager.getSearchHistoryDB();
        try {
            result = store.saveKeyword(keyword);
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            store.close();
        }
        return result;
    }

    /**
     * Applies server settings only when version is above the stored one, which is 1.0 when none is
     * stored. time is in hours: "12" gives 12 * 3600 * 1000 = 43,200,000 ms, and text that does
     * not parse keeps the one-day default. After committing, it tries a download, which then
     * judges expiry with the new interval.
     */
    public static void saveSettings(String time, float version)
    {
        SharedPreferences settings = ApplicationInit.appContext.getSharedPreferences("keyword_setting", Context.MODE_PRIVATE);
        float lastVersion = settings.getFloat("version", 1.0F);
        if (version > lastVersion) {
            long interval = DEFAULT_INTERVAL;
            try {
                interval = Long.parseLong(time) * 3600L * 1000L;
            } catch (Exception e) {
                Logger.error(e);
            }
            SharedPreferences.Editor editor = settings.edit();
            editor.putLong("interval", interval);
            editor.putFloat("version", version);
            editor.commit();
            downloadWords();
        }
    }

    /**
     * Double-checked: the unlocked test skips the lock while the cache is fresh, and the test
     * inside the lock stops a thread that waited from reloading words another thread just loaded.
     */
    public static String[] getHotWords()
    {
        if (needsUpdate()) {
            synchronized (HotWordCache.class) {
                if (needsUpdate()) {
                    byte[] data = FileUtils2.readBytes(getCacheFile());
                    ProtocolData.GetHotWordResponse response = ProtocolData.getInstance().new GetHotWordResponse(data);
                    // An empty response leaves cachedWords as it was, so when nothing was cached
                    // the next call tries again.
                    if (response.items != null && response.items.size() > 0) {
                        cachedWords = new String[response.items.size()];
                        int i = 0;
                        for (String item : response.items) {
                            cachedWords[i] = item;
                            i++;
                        }
                    }
                }
            }
        }
        return cachedWords;
    }

    /**
     * Downloads first when needed, then returns the cache file whether or not it exists; if
     * anything throws, the result can be null.
     */
    private static File getCacheFile()
    {
        File file = null;
        try {
            downloadWords();
            file = new File(StoragePaths.resolvePath(CACHE_FILE_PATH));
            if (file.exists()) {
                file.length();
            }
        } catch (Exception e) {}
        return file;
    }

    /**
     * Downloads only when allowed and the file is missing, empty or expired. Only a result code of
     * 0 records the time, so a failed download leaves the cache expired and the next call retries.
     */
    private static void downloadWords()
    {
        File file = new File(StoragePaths.resolvePath(CACHE_FILE_PATH));
        if (DownloadManager.canDownload() && (!file.exists() || file.length() <= 0 || isExpired())) {
            String strURL = new NetWriter().url(50031);
            ResultMessage result = DownloadManager.getDownloader(DownloadHelper.HttpMethod.get).download(strURL,
                    StoragePaths.resolvePath(CACHE_FILE_PATH), true, -1);
            if (result != null && result.getResultCode() == 0) {
                recordUpdateTime();
            }
        }
    }

    /**
     * Stores the current time in milliseconds as the moment of the last successful download.
     */
    public static void recordUpdateTime()
    {
        SharedPreferences settings = ApplicationInit.appContext.getSharedPreferences("keyword_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        long now = System.currentTimeMillis();
        editor.putLong("last_time", now);
        editor.commit();
    }

    /**
     * With no stored time, last is 0 and any real clock is past the interval, so the cache counts
     * as expired. Example: a download at T with interval 86,400,000 expires at exactly T + 24h,
     * since the test is >=.
     */
    public static boolean isExpired()
    {
        SharedPreferences settings = ApplicationInit.appContext.getSharedPreferences("keyword_setting", Context.MODE_PRIVATE);
        long last = settings.getLong("last_time", 0L);
        long interval = settings.getLong("interval", DEFAULT_INTERVAL);
        long now = System.currentTimeMillis();
        return now - last >= interval;
    }

    /**
     * Returns countRecords(keyword, true) from the local search store, or 0 when it throws.
     */
    public static int addKeyword(String keyword)
    {
        int result = 0;
        try {
            SearchLocalDB store = DatabaseManager.getSearchLocalDB();
            result = store.countRecords(keyword, true);
        } catch (Exception e) {
            Logger.error(e);
        }
        return result;
    }
}
