/*
 * Each alarm broadcast starts a chapter update pass that ends in at most one status-bar
 * notification per book with new chapters. onReceive builds a ChapterPushTask that holds a
 * ChapterPushHandler bound to this receiver and the incoming Context. It then passes that task to
 * ChapterUpdateManager.startUpdate as the callback. The task uses the static helpers here to read
 * the saved reading position and check whether a chapter is bought, then posts each
 * ChapterPushInfo to the handler, which calls showNotification. Both the notification id and the
 * PendingIntent request code are the numeric book id plus NOTIFY_ID_BASE, so a book's new push
 * replaces its old one.
 */
package com.tormelin.zone.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.OpenFileActivity;
import com.tormelin.R;
import com.tormelin.bookread.book.Book;
import com.tormelin.bookread.webcache.ChapterPushInfo;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.payment.PaymentManager;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.zone.novelzone.ChapterCatalog;
import com.tormelin.zone.novelzone.ChapterInfo;
import com.tormelin.zone.ChapterUpdateManager;

/**
 * 推送广播接收器
 */
public class ChapterPushBroadcastReceiver extends BroadcastReceiver {

    // 推送通知都基于一个固定的id
    public static final int NOTIFY_ID_BASE = 5369;
    private static final int MSG_PUSH_CHAPTER = 5429;
    /**
     * The alarms built by ChapterPushScheduler broadcast with this action, so it must match the
     * action this receiver is registered for.
     */
    public static final String PUSH_ACTION = "com.tormelin.zone.chapter.push.ChapterPush";

    @Override
    public void onReceive(Context context, Intent intent) {
        // No notification is shown directly here; they come later from the task's callback,
        // delivered through the handler built on this thread.
        ChapterUpdateManager cum = new ChapterUpdateManager();
        ChapterPushTask updateCallback = new ChapterPushTask(this,
                new ChapterPushHandler(this, context));
        cum.startUpdate(false, updateCallback);
    }

    /**
     * Returns whether the chapter at a zero-based, book-wide index is purchased, by loading the
     * 100-chapter catalog page that holds it and checking that one entry. A null book, a missing
     * or too short page, a null entry and any logged exception all give false.
     */
    public static boolean pushChapter(Book book, int catalogIndex) {
        boolean pushed = false;
        if (book != null) {
            ChapterCatalog catalog = new ChapterCatalog();

            String bookId = book.getId();
            String bookName = book.getName();
            String siteId = book.getSiteId();
            String localPath = book.getLocalPath();

            Book pushBook = new Book();
            pushBook.setId(bookId);
            pushBook.setName(bookName);
            pushBook.setSiteId(siteId);
            pushBook.setLocalPath(localPath);
            pushBook.setLastReadChapter(0);

            // Pages are 1-based with 100 chapters each; for example, index 250 gives page 250 /
            // 100 + 1 = 3 and in-page index 250 % 100 = 50.
            int catalogPage = catalogIndex / 100 + 1;
            int inPageIndex = catalogIndex % 100;
            try {
                ChapterInfo[] chapterInfos = catalog.loadChapters(bookId, bookName,
                        siteId, catalogPage, 100, false, null);
                // The length check covers a last page that holds fewer entries than the in-page
                // index.
                if (chapterInfos != null && chapterInfos.length > inPageIndex) {
                    ChapterInfo chapterInfo = chapterInfos[inPageIndex];
                    if (chapterInfo != null) {
                        pushed = PaymentManager.isPurchased(bookId, 5, chapterInfo);
                    }
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        return pushed;
    }

    /**
     * 获取图书记录的章节索引
     */
    public static int getLastReadChapter(Book book) {
        // Stays 0 for a null book, a missing read record or a failed query, so callers treat such
        // a book as being at the first chapter.
        int chapterIndex = 0;
        if (book != null) {
            Cursor cursor = null;
            String bookId = book.getId();
            String siteId = book.getSiteId();
            try {
                cursor = DatabaseManager.getReaderCache().queryReadRecord(bookId, siteId, 0);
                if (cursor != null && cursor.getCount() > 0) {
                    // Only the first matching row is read, and moveToFirst must come before any
                    // getInt.
                    cursor.moveToFirst();
                    // 第9列为章节索引
                    int indexColumnOffset = cursor.getInt(9);
                    chapterIndex = indexColumnOffset;
                }
            } catch (Exception e) {
                Logger.error(e);
            } finally {
                // Closing in finally releases the cursor even when the query or read throws.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return chapterIndex;
    }

    /**
     * Returns without doing anything when there is no context, no push info or no book name. It
     * uses the application context for the service and strings, but the passed context for the
     * content intent.
     */
    void showNotification(Context context, ChapterPushInfo chapterPushInfo) {
        if (context == null || chapterPushInfo == null
                || TextUtils.isEmpty(chapterPushInfo.bookName)) {
            return;
        }

        NotificationManager ntfMgr = (NotificationManager) ApplicationInit.appContext
                .getSystemService(Context.NOTIFICATION_SERVICE);

        int bookId = 0;
        try {
            // A non-numeric book id is logged and leaves bookId at 0, so the notification id falls
            // back to NOTIFY_ID_BASE, shared by all such books; for example, id "120" gives 120 +
            // 5369 = 5489.
            bookId = Integer.valueOf(chapterPushInfo.bookId);
        } catch (Exception e) {
            Logger.error("bookId to int error! bookid = " + chapterPushInfo.bookId);
        }
        int notifyId = bookId + NOTIFY_ID_BASE;

        // 先取消同一本书的前次通知
        ntfMgr.cancel(notifyId);

        // The ticker shows both the book name and the chapter name, while the expanded text
        // further down shows only the chapter name under the book title.
        String tickerText = ApplicationInit.appContext.getString(R.string.lanel_notify_content,
                        chapterPushInfo.bookName, chapterPushInfo.chapterName);
        Notification ntf = new Notification();
        ntf.icon = com.tormelin.R.drawable.icon;
        ntf.tickerText = tickerText;
        ntf.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_INSISTENT;// 点击后消失，提示持续直到处理

        String contentText = ApplicationInit.appContext.getString(
                        R.string.lanel_notify_content_2, chapterPushInfo.chapterName);
        // Passing notifyId as the request code keeps each book's PendingIntent distinct, so
        // FLAG_UPDATE_CURRENT refreshes the extras of that book only.
        PendingIntent contentIntent = buildContentIntent(context,
                chapterPushInfo.actionUrl, notifyId, chapterPushInfo.showChapterIndex,
                chapterPushInfo.jumpToNext);
        ntf.setLatestEventInfo(context, chapterPushInfo.bookName, contentText, contentIntent);
        ntfMgr.notify(notifyId, ntf);
    }

    /**
     * Builds the tap action that opens OpenFileActivity with the push's action URL and jump flag
     * under a fixed notification action.
     */
    private PendingIntent buildContentIntent(Context context, String actionUrl,
                                             int notifyId, int showChapterIndex, boolean jumpToNext) {
        final String action = "com.tormelin.zone.chapter.push.ChapterNotification";
        Intent intent = new Intent(context, OpenFileActivity.class);
        intent.setAction(action);
        intent.putExtra("key_primeval_url", actionUrl);
        intent.putExtra("need_to_jump_next", jumpToNext);
        // A negative index, which ChapterPushTask sets as -1 when it has no target, adds no
        // chapterIndex extra; a valid index is sent as a String.
        if (showChapterIndex >= 0) {
            intent.putExtra("chapterIndex",
                    String.valueOf(showChapterIndex));
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context,
                notifyId,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        return pendingIntent;
    }
}
