/*
 * Manages one repeating RTC_WAKEUP alarm that broadcasts ChapterPushBroadcastReceiver.PUSH_ACTION.
 * Its interval comes from QA config or an 8-hour default, doubled when offline. The alarm methods
 * all use request code 0 with that action, so they address the same PendingIntent: schedulePush
 * adds it only if absent, schedulePushAt replaces it, and cancelPush removes it. These three
 * return at once when no-sys-push is enabled. schedulePush also registers the static
 * ConnectivityChangeBroadcastReceiver, which cancelPush unregisters. The other methods wrap book
 * cache queries and updates; they log exceptions and return false, null or 0-based defaults.
 */
package com.tormelin.zone.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.tormelin.AdaptConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.bookread.webcache.ChapterPushInfo;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.download.DownloadManager;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.storage.NdlInfoDb;
import com.tormelin.util.QaConfig;

import java.util.ArrayList;

public class ChapterPushScheduler {

    /**
     * app默认章节更新检查间隔（秒）
     */
    public static final long DEFAULT_PUSH_INTERVAL = 28800;

    /**
     * Shared between schedulePush and unregisterConnectivityReceiver; it is null whenever nothing
     * is registered, and the next schedulePush creates a new instance.
     */
    private static ConnectivityChangeBroadcastReceiver receiver;

    /**
     * app章节更新周期时间
     */
    public static long getPushIntervalMillis() {
        // The QA value is treated as seconds too; the multiply is done in long, so large values do
        // not overflow int.
        return (QaConfig.getInstance().isQaEnabled() ? QaConfig.getInstance()
                .getPushInterval() : DEFAULT_PUSH_INTERVAL) * 1000;
    }

    /**
     * 设置周期广播
     */
    public static void schedulePush() {
        // With no-sys-push enabled, no alarm is set and no connectivity receiver is registered.
        if (AdaptConfig.getInstance().isNoSysPushEnabled()) {
            return;
        }

        // 章节更新周期时间，QA情况下取配置值，否则取默认值
        long pushInterviewMillis = getPushIntervalMillis();

        boolean netOK = DownloadManager.isNetworkAvailable();// 网络是否通畅
        // Offline, a left shift by one doubles the interval, e.g. 28,800,000 ms becomes 57,600,000
        // ms (16 hours).
        if (!netOK) {
            // 无网络时周期加倍
            pushInterviewMillis = pushInterviewMillis << 1;
        }

        // 定时器不存在时才添加
        Intent intent = new Intent(ChapterPushBroadcastReceiver.PUSH_ACTION);
        // FLAG_NO_CREATE returns null when no matching PendingIntent exists, so an existing alarm
        // keeps its old interval; the offline doubling applies only when a new alarm is created.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ApplicationInit.appContext, 0,
                intent, PendingIntent.FLAG_NO_CREATE);
        if (pendingIntent == null) {
            pendingIntent = PendingIntent.getBroadcast(ApplicationInit.appContext, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmMgr = (AlarmManager) ApplicationInit.appContext
                    .getSystemService(Context.ALARM_SERVICE);
            // The first broadcast fires one interval from now, and later ones repeat every
            // interval.
            alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, //
                    System.currentTimeMillis() + pushInterviewMillis, //
                    pushInterviewMillis, //
                    pendingIntent);
        }

        // 注册网络状态变化广播
        try {
            // One instance is reused, so unregisterConnectivityReceiver can remove it by
            // reference; a registration failure is logged and does not undo the alarm above.
            if (receiver == null){
                receiver = new ConnectivityChangeBroadcastReceiver ();
            }

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            ApplicationInit.appContext.registerReceiver(receiver, intentFilter);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * 取消周期广播
     */
    public static void cancelPush() {
        if (AdaptConfig.getInstance().isNoSysPushEnabled()) {
            return;
        }

        Intent intent = new Intent(ChapterPushBroadcastReceiver.PUSH_ACTION);
        // FLAG_CANCEL_CURRENT drops the existing PendingIntent and pi.cancel() the new one, so a
        // later schedulePush probe with FLAG_NO_CREATE finds none and sets a fresh alarm.
        PendingIntent pi = PendingIntent.getBroadcast(ApplicationInit.appContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmMgr = (AlarmManager) ApplicationInit.appContext.getSystemService(Context.ALARM_SERVICE);
        alarmMgr.cancel(pi);
        pi.cancel();
        // Dropping the receiver too stops network changes from setting the alarm again through
        // schedulePushAt.
        unregisterConnectivityReceiver();
    }

    /**
     * 注销广播。
     */
    public static void unregisterConnectivityReceiver() {
        // The null check makes repeated calls harmless, and the field is cleared even when
        // unregisterReceiver throws.
        if (receiver != null) {
            try {
                ApplicationInit.appContext.unregisterReceiver(receiver);
            } catch (Exception e) {
                Logger.logException(e);
            }
            receiver = null;
        }
    }

    /**
     * 设置指定延时广播
     */
    public static void schedulePushAt(long pushInterviewMillis) {
        // Unlike schedulePush, this does not check for an existing alarm; setRepeating with the
        // same PendingIntent replaces the current alarm, so the timer restarts at the given delay.
        if (AdaptConfig.getInstance().isNoSysPushEnabled()) {
            return;
        }

        Intent intent = new Intent(ChapterPushBroadcastReceiver.PUSH_ACTION);
        PendingIntent pi = PendingIntent.getBroadcast(ApplicationInit.appContext, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmMgr = (AlarmManager) ApplicationInit.appContext
                .getSystemService(Context.ALARM_SERVICE);
        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, //
                System.currentTimeMillis() + pushInterviewMillis, //
                pushInterviewMillis, //
                pi);
    }

    /**
     * 按照bookId查找是否开启推送
     */
    public static boolean isPushEnabled(String bookId) {
        // False for an empty id, a book with no cache row, or a failed query.
        boolean enableNotify = false;
        if (!TextUtils.isEmpty(bookId)) {
            try {
                ChapterPushInfo cpi = DatabaseManager.getBookCache().queryBookInfo(bookId);
                if (cpi != null) {
                    enableNotify = cpi.notifyChapterPush;
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        return enableNotify;
    }

    /**
     * 按照bookId查找是否后台自动下载
     */
    public static boolean isAutoDownloadEnabled(String bookId) {
        // Same lookup as isPushEnabled but reads the autoDownload flag; it also defaults to false.
        boolean hasAutoDownload = false;
        if (!TextUtils.isEmpty(bookId)) {
            try {
                ChapterPushInfo cpi = DatabaseManager.getBookCache().queryBookInfo(bookId);
                if (cpi != null) {
                    hasAutoDownload = cpi.autoDownload;
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        return hasAutoDownload;
    }

    /**
     * 按照bookId查找是否开启静默购买
     */
    public static boolean isSilentEnabled(String bookId) {
        // Same lookup again for the silentBuy flag; it also defaults to false.
        boolean hasSilentBuy = false;
        if (!TextUtils.isEmpty(bookId)) {
            try {
                ChapterPushInfo cpi = DatabaseManager.getBookCache().queryBookInfo(bookId);
                if (cpi != null) {
                    hasSilentBuy = cpi.silentBuy;
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        return hasSilentBuy;
    }

    /**
     * 获取指定书籍的推送信息
     */
    public static ChapterPushInfo getChapterPushInfo(String bookId) {
        // Null for an empty id, a missing row or a failed query, so callers must null-check.
        ChapterPushInfo cpi = null;
        if (!TextUtils.isEmpty(bookId)) {
            try {
                cpi = DatabaseManager.getBookCache().queryBookInfo(bookId);
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        return cpi;
    }

    /**
     * 获取所有打开推送的图书缓存信息
     * @return 所有打开推送的图书信息列表
     */
    public static ArrayList<ChapterPushInfo> loadAllPushes() {
        // Returns null, not an empty list, when no rows match or the query fails.
        ArrayList<ChapterPushInfo> cpis = null;
        NdlInfoDb db = null;
        Cursor cursor = null;
        try {
            db = DatabaseManager.getBookCache();
            cursor = db.queryChapterPushEnabled();
            if (cursor != null) {
                int size = cursor.getCount();
                if (size > 0) {
                    // 遍历所有item
                    cpis = new ArrayList<ChapterPushInfo>(size);
                    // Each row is converted with cursorToBookInfo in cursor order, so the list
                    // keeps the query's order.
                    cursor.moveToFirst();// 滑到第一条
                    while (!cursor.isAfterLast()) {
                        ChapterPushInfo cpi = NdlInfoDb.cursorToBookInfo(cursor);
                        cpis.add(cpi);
                        cursor.moveToNext();
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            // The cursor is closed through the database helper, and only when the helper was
            // obtained.
            if (db != null) {
                db.closeCursor(cursor);
            }
        }
        return cpis;
    }
    
    /**
     * 获取指定书籍的推送信息
     * @return pushInfo
     */
    public static ChapterPushInfo getPushInfoByBook(String bookid) {
    	// Unlike getChapterPushInfo, there is no empty-id check; only the first matching row is
    	// converted.
    	ChapterPushInfo pushInfo = null;
    	Cursor cursor = null;
    	try {
    		cursor = DatabaseManager.getBookCache().queryBookBySite(bookid);
    		if (cursor != null && cursor.getCount() > 0) {
    			cursor.moveToFirst();
    			pushInfo = NdlInfoDb.cursorToBookInfo(cursor);
    		}
		} catch (Exception e) {
			Logger.error(e);
		}finally {
			DatabaseManager.getBookCache().closeCursor(cursor);
		}
    	return pushInfo;
    }

    /**
     * 推送加载已更新的图书信息。
     */
    public static ArrayList<ChapterPushInfo> loadPendingPushes(boolean isInShelf) {

        // Same shape as loadAllPushes but for books with pending updates, filtered by isInShelf;
        // ChapterPushTask passes true and treats null as nothing to push.
        ArrayList<ChapterPushInfo> cpis = null;
        NdlInfoDb db = null;
        Cursor cursor = null;

        try {
            db = DatabaseManager.getBookCache();

            cursor = db.queryChapterPushUpdates(isInShelf);

            if (cursor != null) {
                int size = cursor.getCount();
                if (size > 0) {
                    // 遍历所有item
                    cpis = new ArrayList<ChapterPushInfo>(size);
                    cursor.moveToFirst();// 滑到第一条
                    while (!cursor.isAfterLast()) {
                        ChapterPushInfo cpi = NdlInfoDb.cursorToBookInfo(cursor);
                        cpis.add(cpi);
                        cursor.moveToNext();
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            if (db != null) {
                db.closeCursor(cursor);
            }
        }

        return cpis;
    }

    /**
     * 实现推送状态更新。
     */
    public static boolean markChapterRead(String bookId, int chapterIdx) {
        // Stores chapterIdx as the book's shown-chapter index; ChapterPushTask passes chapterCount
        // - 1 after each push so the same chapters are not pushed again.
        boolean updated = false;
        try {
            updated = DatabaseManager.getBookCache().updatePushShowChapterIndex(bookId,
                    chapterIdx);
        } catch (Exception e) {
            Logger.error(e);
        }
        return updated;
    }

    /**
     * 更新书架推送状态
     */
    public static boolean updateNotifyBookShelf(ChapterPushInfo info, boolean isOpen) {
        boolean updated = false;
        try {
            updated = DatabaseManager.getBookCache().updateNotifyBookShelf(info, isOpen);
        } catch (Exception e) {
            Logger.error(e);
        }
        return updated;
    }

    /**
     * 更新推送默认设置，有开启推送的书籍时设置周期广播
     */
    public static boolean updateChapterPushDefault(ChapterPushInfo info, boolean isSystemDefault) {
        // The alarm is scheduled whenever any book has push enabled, even if this update failed.
        boolean updated = false;
        try {
            updated = DatabaseManager.getBookCache().updateNotifyChapterPushDefault(info,
                    isSystemDefault);
        } catch (Exception e) {
            Logger.error(e);
        }

        if (hasPendingPushes()) {
            schedulePush();
        }
        return updated;
    }

    /**
     * 更新推送状态，state为1时开启
     */
    public static boolean updateChapterPush(ChapterPushInfo info, int state) {
        boolean updated = false;
        try {
            // A state of 1 turns push on; any other value turns it off.
            updated = DatabaseManager.getBookCache().updateNotifyChapterPush(info, state == 1,
                    false);
        } catch (Exception e) {
            Logger.error(e);
        }
        return updated;
    }

    /**
     * 设置isFull标记
     */
    public static boolean updateIsFull(ChapterPushInfo info, boolean isFull) {
        boolean updated = false;
        try {
            updated = DatabaseManager.getBookCache().updateIsFull(info, isFull);
        } catch (Exception e) {
            Logger.error(e);
        }
        return updated;
    }

    /**
     * 是否有开启推送的书籍信息
     */
    public static boolean hasPendingPushes() {
        // A failed count reads as no pushes, which makes ChapterPushTask.onUpdated call cancelPush
        // when its pending list is also empty.
        boolean hasPushInfo = false;
        try {
            int count = DatabaseManager.getBookCache().countChapterPush();
            if (count > 0) {
                hasPushInfo = true;
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return hasPushInfo;
    }
}
