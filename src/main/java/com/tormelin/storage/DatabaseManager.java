/*
 * Hands out one cached instance per storage helper through static getters, creating each on its
 * first call and keeping it in a static field. Every later caller gets whatever instance that
 * field holds, so a helper opened by one getter stays open for all others. closeAll closes each
 * held helper and clears its field, after which the next getter call builds a new one. The message
 * database differs: it is keyed by the current user's id from UserSessionManager, stays null when
 * no session exists, and can be rebuilt for a new user with resetMessageDB.
 */
package com.tormelin.storage;

import com.tormelin.zone.personal.MessageMetaDBHelper;
import com.tormelin.zone.sessionmanage.SessionDatabase;
import com.tormelin.zone.sessionmanage.UserInfo2;
import com.tormelin.zone.sessionmanage.UserSessionManager;

public class DatabaseManager {
    /**
     * The fields from here to searchLocalDB are set only by their own getter and cleared only by
     * closeAll; the getter shows which helper type each name holds, e.g. readerCache holds the
     * HistoryDB.
     */
    private static HistoryDB readerCache = null;
    private static BookShelfDbHelper chapterCache = null;
    private static CoversDatabaseHelper imageCache = null;
    private static EzineDatabase shelfCache = null;
    private static ChapterDb downloadCache = null;
    private static BookmarkStore coverCache = null;
    private static NdlInfoDb bookCache = null;
    private static UserSessionDatabase noticeCache = null;
    private static com.tormelin.storage.AppraisedDb taskCache = null;
    private static DownloadGiftDB giftDB = null;
    private static SearchHistoryDB searchHistoryDB = null;
    private static SearchLocalDB searchLocalDB = null;

    /**
     * This field depends on who is logged in, so it is set only when a session with a user id is
     * available.
     */
    private static MessageMetaDBHelper messageDB = null;

    public static HistoryDB getReaderCache () {
        // Each getter below has this shape: a null field is filled by constructing the helper
        // while holding the lock on that helper's class, and the held instance is returned.
        if (readerCache == null) {
            synchronized (HistoryDB.class) {
                readerCache = new HistoryDB();
            }
        }
        return readerCache;
    }

    public static BookShelfDbHelper getChapterCache () {
        if (chapterCache == null) {
            synchronized (BookShelfDbHelper.class) {
                chapterCache = new BookShelfDbHelper();
            }
        }
        return chapterCache;
    }

    public static CoversDatabaseHelper getImageCache () {
        if (imageCache == null) {
            synchronized (CoversDatabaseHelper.class) {
                imageCache = new CoversDatabaseHelper();
            }
        }
        return imageCache;
    }

    public static EzineDatabase getShelfCache () {
        if (shelfCache == null) {
            synchronized (EzineDatabase.class) {
                shelfCache = new EzineDatabase();
            }
        }
        return shelfCache;
    }

    public static ChapterDb getDownloadCache () {
        if (downloadCache == null) {
            synchronized (ChapterDb.class) {
                downloadCache = new ChapterDb();
            }
        }
        return downloadCache;
    }

    /**
     * Alias of getCoverCache: both return the same BookmarkStore instance held in coverCache.
     */
    public static BookmarkStore getBookmarkStore() {
        return getCoverCache();
    }

    /** 书架库 */
    public static BookShelfDbHelper getInstance() {
        // Returns the same instance as getChapterCache, since both read chapterCache.
        return getChapterCache();
    }

    public static BookmarkStore getCoverCache () {
        if (coverCache == null) {
            synchronized (BookmarkStore.class) {
                coverCache = new BookmarkStore();
            }
        }
        return coverCache;
    }

    public static NdlInfoDb getBookCache() {
        if (bookCache == null) {
            synchronized (NdlInfoDb.class) {
                bookCache = new NdlInfoDb();
            }
        }
        return bookCache;
    }

    public static UserSessionDatabase getNoticeCache() {
        if (noticeCache == null) {
            synchronized (UserSessionDatabase.class) {
                noticeCache = new UserSessionDatabase();
            }
        }
        return noticeCache;
    }

    public static com.tormelin.storage.AppraisedDb getTaskCache () {
        if (taskCache == null) {
            synchronized (com.tormelin.storage.AppraisedDb.class) {
                taskCache = new com.tormelin.storage.AppraisedDb();
            }
        }
        return taskCache;
    }

    public static DownloadGiftDB getGiftDB () {
        if (giftDB == null) {
            synchronized (DownloadGiftDB.class) {
                giftDB = new DownloadGiftDB();
            }
        }
        return giftDB;
    }

    public static SearchHistoryDB getSearchHistoryDB() {
        if(searchHistoryDB == null) {
            synchronized (SearchHistoryDB.class) {
                searchHistoryDB = new SearchHistoryDB();
            }
        }
        return searchHistoryDB;
    }

    public static SearchLocalDB getSearchLocalDB() {
        if(searchLocalDB == null) {
            synchronized (SearchLocalDB.class) {
                searchLocalDB = new SearchLocalDB();
            }
        }
        return searchLocalDB;
    }

    public static MessageMetaDBHelper getMessageDB(){
        if(messageDB == null) {
            synchronized (MessageMetaDBHelper.class) {
                // With no current session, the saved login session is loaded from SessionDatabase
                // and installed as current, so later session reads see it; that stored session may
                // itself be null.
                if(UserSessionManager.getCurrentSession() == null){
                    SessionDatabase sessionDatabase = new SessionDatabase();
                    UserInfo2 userInfo2 = sessionDatabase.getLoginSession();
                    UserSessionManager.setCurrentSession(userInfo2);
                }

                UserInfo2 userInfo2 = UserSessionManager.getCurrentSession();
                // No user means no message database: messageDB stays null, null is returned, and
                // the next call tries the session lookup again. The id is passed to the helper as
                // text, e.g. user id 42 gives "42".
                if(userInfo2 != null){
                    long uid = userInfo2.getUserId();
                    messageDB = new MessageMetaDBHelper(uid+"");
                }
            }
        }
        return messageDB;
    }

    /**
     * Closes the current message database and opens one for whichever user is now current, for use
     * after the session has changed.
     */
    public static void resetMessageDB(){
        synchronized (MessageMetaDBHelper.class){
            // A failing close is only logged, so the rebuild below still happens.
            try {
                if(messageDB != null){
                    messageDB.close();
                }
            } catch (Exception e){
                e.printStackTrace();
            }

            // Unlike getMessageDB, this does not load the login session; a current session must
            // already be set in UserSessionManager.
            long uid = UserSessionManager.getCurrentSession().getUserId();
            messageDB = new MessageMetaDBHelper(uid+"");
        }
    }

    /**
     * Closes every helper that was created and clears its field, so each getter builds a fresh
     * instance on its next call; fields that are still null are skipped.
     */
    public static void closeAll () {
        if (readerCache != null) {
            readerCache.close();
            readerCache = null;
        }
        if (chapterCache != null) {
            chapterCache.close();
            chapterCache = null;
        }
        if (imageCache != null) {
            imageCache.close();
            imageCache = null;
        }
        if (shelfCache != null) {
            shelfCache.close();
            shelfCache = null;
        }
        if (downloadCache != null) {
            downloadCache.close();
            downloadCache = null;
        }
        if (coverCache != null) {
            coverCache.close();
            coverCache = null;
        }
        if (bookCache != null) {
            // NdlInfoDb and, below, UserSessionDatabase are shut with closeDatabase rather than
            // close.
            bookCache.closeDatabase();
            bookCache = null;
        }
        if (noticeCache != null) {
            noticeCache.closeDatabase();
            noticeCache = null;
        }
        if (taskCache != null) {
            taskCache.close();
            taskCache = null;
        }
        if (giftDB != null) {
            giftDB.close();
            giftDB = null;
        }
        if (searchHistoryDB != null) {
            searchHistoryDB.close();
            searchHistoryDB = null;
        }
        if (searchLocalDB != null) {
            searchLocalDB.close();
            searchLocalDB = null;
        }
        if (messageDB != null) {
            messageDB.close();
            messageDB = null;
        }
    }
}
