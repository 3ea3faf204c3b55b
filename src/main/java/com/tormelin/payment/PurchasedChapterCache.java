/*
 * Keeps bought chapter ids per book id in a static map, each entry fresh for four hours (4 * 60 *
 * 60 * 1000 ms) after creation. Every method first compares the current user session with the one
 * seen last and clears the whole map on a change, so entries from an earlier session are dropped.
 */
package com.tormelin.payment;

import com.tormelin.zone.sessionmanage.UserInfo2;
import com.tormelin.zone.sessionmanage.UserSessionManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class PurchasedChapterCache {
    public static class CacheEntry {
        public Set<String> ids;
        public long timestamp;

        public CacheEntry(Set<String> ids) {
            this.timestamp = System.currentTimeMillis();
            this.ids = ids;
        }

        public Set<String> getIds() {
            return ids;
        }

        public boolean isFresh() {
            long timeOut = 4 * 60 * 60 * 1000;
            return System.currentTimeMillis() - timestamp <= timeOut;
        }
    }

    private static HashMap<String, CacheEntry> cacheMap = new HashMap<String, CacheEntry>(0);
    /**
     * Compared by reference with the current session, and updated only when a change clears the
     * map.
     */
    private static UserInfo2 lastSession = UserSessionManager.getCurrentSession();

    public static Set<String> getCachedIds(String bookId) {
        // Clears when a session appears where there was none, or when the earlier one is replaced
        // by a different object or by null.
        if (lastSession == null && UserSessionManager.getCurrentSession() != null
                || lastSession != null && lastSession != UserSessionManager.getCurrentSession()) {
            cacheMap.clear();
            lastSession = UserSessionManager.getCurrentSession();
        }
        CacheEntry entry = cacheMap.get(bookId);
        // Returns the stored set itself, so callers that add to it, as addPurchasedChapters does,
        // change the cached entry.
        return entry != null && entry.isFresh() ? entry.getIds() : null;
    }

    public static void putCachedIds(String bookId, Set<String> ids, boolean coverOrNot) {
        // By operator precedence, with coverOrNot true a first session appearing does not clear
        // the map, but a changed earlier session always does.
        if (!coverOrNot && lastSession == null && UserSessionManager.getCurrentSession() != null
                || lastSession != null && lastSession != UserSessionManager.getCurrentSession()) {
            cacheMap.clear();
            lastSession = UserSessionManager.getCurrentSession();
        }
        CacheEntry entry = new CacheEntry(ids);
        cacheMap.put(bookId, entry);
    }

    public static boolean isCacheValid(String bookId) {
        if (lastSession == null && UserSessionManager.getCurrentSession() != null
                || lastSession != null && lastSession != UserSessionManager.getCurrentSession()) {
            cacheMap.clear();
            lastSession = UserSessionManager.getCurrentSession();
        }
        CacheEntry entry = cacheMap.get(bookId);
        if (entry != null) {
            return entry.isFresh();
        } else {
            // An empty placeholder is stored already expired, so the next getCachedIds for this
            // book still reads as null.
            CacheEntry newEntry = new CacheEntry(new HashSet<String>());
            newEntry.timestamp = 0;
            cacheMap.put(bookId, newEntry);
            return false;
        }
    }

    public static void removeCachedIds(String bookId) {
        if (lastSession == null && UserSessionManager.getCurrentSession() != null
                || lastSession != null && lastSession != UserSessionManager.getCurrentSession()) {
            cacheMap.clear();
            lastSession = UserSessionManager.getCurrentSession();
        }
        if (cacheMap.containsKey(bookId))
            cacheMap.remove(bookId);
    }
}
