/*
 * Fetches a book's online chapter catalog in the background after a chapter-update push, then
 * marks the book's last chapter as read. Arguments arrive as an untyped array in a fixed order:
 * push info, page size, page number, the triggering message and the book. A slot holding the wrong
 * type keeps its default. Without push info and both page values, nothing is fetched or marked.
 */
package com.tormelin.push;

import android.os.AsyncTask;

import com.tormelin.bookread.webcache.ChapterPushInfo;
import com.tormelin.bookread.book.Book;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.novelzone.ChapterCatalog;
import com.tormelin.zone.push.ChapterPushScheduler;

class ChapterPushTask extends AsyncTask {
    @Override
    protected Object doInBackground(Object[] objects) {
        ChapterPushInfo pushInfo = null;
        if (objects[0] instanceof ChapterPushInfo) {
            pushInfo = (ChapterPushInfo) objects[0];
        }

        int pageCount = -1;
        if (objects[1] instanceof Integer) {
            pageCount = (Integer) objects[1];
        }

        int pageNeed = -1;
        if (objects[2] instanceof Integer) {
            pageNeed = (Integer) objects[2];
        }

        ProtocolData.MsgInfo msgInfo = null;
        if (objects[3] instanceof ProtocolData.MsgInfo) {
            msgInfo = (ProtocolData.MsgInfo) objects[3];
        }

        Book book = null;
        if (objects[4] instanceof Book) {
            book = (Book) objects[4];
        }

        if (pushInfo != null && pageCount != -1 && pageNeed != -1) {
            ChapterCatalog chapterCatalog = new ChapterCatalog();
            chapterCatalog.fetchCatalogFile(pushInfo.bookId, pushInfo.bookName, book.getSiteId(), pageNeed, pageCount, true,
                    AppUtil.extractReadOnlineUrl(msgInfo.act));
            int lastChapterIdx = pushInfo.chapterCount - 1;
            // Each catalog page holds pageCount chapters, so the page of the last chapter is
            // lastChapterIdx / pageCount + 1. For example, 305 chapters with page size 100 gives
            // index 304 on page 4, which is fetched separately when pageNeed was 3.
            if ((lastChapterIdx / pageCount + 1) > pageNeed) {
                chapterCatalog.fetchCatalogFile(pushInfo.bookId, pushInfo.bookName, book.getSiteId(), lastChapterIdx / pageCount + 1, pageCount, true,
                        null);
            }
            ChapterPushScheduler.markChapterRead(pushInfo.bookId, pushInfo.chapterCount - 1);
        }

        return null;
    }
}
