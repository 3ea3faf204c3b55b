/*
 * Runs after a chapter update pass as the ChapterUpdateManager callback. For each shelf book with
 * pending pushes, it picks the chapter the notification should open and refreshes the catalog
 * pages around it. It then records chapterCount - 1 as shown and posts the info to the handler as
 * message 5429. It changes showChapterIndex and jumpToNext on the loaded ChapterPushInfo before
 * handing it over. When nothing is pending and no book has push enabled, it cancels the alarm.
 */
package com.tormelin.zone.push;

import android.os.Handler;
import android.os.Message;

import com.tormelin.bookread.book.Book;
import com.tormelin.bookread.webcache.ChapterPushInfo;
import com.tormelin.common.UrlParser;
import com.tormelin.zone.ChapterUpdateManager;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.novelzone.ChapterCatalog;

import java.util.ArrayList;

class ChapterPushTask implements ChapterUpdateManager.UpdateCallback {

    final Handler handler;
    final ChapterPushBroadcastReceiver receiver;

    ChapterPushTask(ChapterPushBroadcastReceiver receiver, Handler heavyHandler) {
        this.receiver = receiver;
        this.handler = heavyHandler;
    }

    @Override
    public void onUpdated() {
        ArrayList<ChapterPushInfo> chapterPushInfos = ChapterPushScheduler.loadPendingPushes(true);
        if (chapterPushInfos == null || chapterPushInfos.isEmpty()) {
            // An empty pending list alone keeps the alarm; only a zero count of enabled books
            // cancels it.
            if (!ChapterPushScheduler.hasPendingPushes()) {
                ChapterPushScheduler.cancelPush();
            }
            return;
        }

        ChapterCatalog chapterCatalog = new ChapterCatalog();

        for (ChapterPushInfo chapterPushInfo : chapterPushInfos) {
            // With no handler, nothing can be delivered, so every book is skipped, including
            // marking it as read.
            if (chapterPushInfo == null || handler == null)
                continue;

            NdAction.ActionUrl actionUrl = NdAction.ActionUrl.parse(chapterPushInfo.actionUrl);
            // An unparsable action URL skips the book entirely: it is neither marked as read nor
            // notified.
            if (actionUrl == null) {
                continue;
            }

            Book book = UrlParser.parseBookInfoWithName(actionUrl.getUrl());
            // If no book can be parsed, the catalog work is skipped, but the push is still marked
            // and sent with its stored index and flag.
            if (book != null) {
                // 获取当前记录的章节索引
                int lastReadChapterIndex = ChapterPushBroadcastReceiver.getLastReadChapter(book);

                // 新章节之前一章的索引
                int readerViewShowChapterIndex = chapterPushInfo.chapterCount - chapterPushInfo.newChapterCount - 1;
                // Example: chapterCount 205 and newChapterCount 3 give 205 - 3 - 1 = 201, the last
                // chapter before the new ones. A saved position of 150 gives no target, while 201
                // or more targets chapter 201 if it is purchased; otherwise jumpToNext is set.
                if (lastReadChapterIndex < readerViewShowChapterIndex) {
                    /**
                     * 如果当前阅读章节索引小于目标阅读章节索引，则不指定跳转章节。
                     */
                    chapterPushInfo.showChapterIndex = -1;
                } else {
                    // 当前阅读章节索引大于或等于目标阅读章节索引
                    if (ChapterPushBroadcastReceiver.pushChapter(book, readerViewShowChapterIndex)) {
                        /*
                         * 如果该章节可阅读，则跳转到目标章节
                         */
                        chapterPushInfo.showChapterIndex = readerViewShowChapterIndex;
                    } else {
                        /*
                         * 该章节不可阅读，则不指定跳转章节，并标记跳到下一章
                         */
                        chapterPushInfo.showChapterIndex = -1;
                        chapterPushInfo.jumpToNext = true;
                    }
                }

                // 更新章节目录
                int currCatalogPage = readerViewShowChapterIndex / 100 + 1;
                // The page holding the target is fetched first; chapter 201 is on page 201 / 100 +
                // 1 = 3.
                chapterCatalog.fetchCatalogFile(chapterPushInfo.bookId, chapterPushInfo.bookName,
                        book.getSiteId(), currCatalogPage, 100, true, null);

                // 再看最终更新目录页码
                int finalCatalogPage = (chapterPushInfo.chapterCount - 1) / 100 + 1;
                // The newest chapter's page is fetched only when it lies past the target's page;
                // with chapterCount 205 it is (205 - 1) / 100 + 1 = 3, so no second fetch, but 301
                // gives page 4.
                if (finalCatalogPage > currCatalogPage) {
                    // 存在目录跨页
                    chapterCatalog.fetchCatalogFile(chapterPushInfo.bookId, chapterPushInfo.bookName,
                            book.getSiteId(), finalCatalogPage, 100, true, null);
                }
            }

            // 更新推送状态
            ChapterPushScheduler.markChapterRead(chapterPushInfo.bookId,
                    chapterPushInfo.chapterCount - 1);

            // 章节推送消息
            Message.obtain(handler, 5429, chapterPushInfo)
                    .sendToTarget();
        }
    }
}
