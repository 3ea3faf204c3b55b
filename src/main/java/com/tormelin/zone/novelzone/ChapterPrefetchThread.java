/*
 * Prefetches the chapters that follow the one being read, on a background thread. After a short
 * delay it reads the loader's page buffer and visits the next few chapter indexes, as many as
 * ZoneModeHelper.pickMode(false) returns. An index inside the buffer is looked up there. One past
 * the buffer's last chapter comes from the following page, loaded through the owner's repository.
 * Each chapter found is fetched through the shared PurchaseManager only if it is free, already
 * owned, or ZoneModeHelper.needsRefresh allows it. The owner stops the thread through its stopped
 * flag.
 */
package com.tormelin.zone.novelzone;

import android.app.Activity;
import android.util.Log;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.purchase.PurchaseManager;
import com.tormelin.zone.ZoneModeHelper;

class ChapterPrefetchThread extends NovelChapterLoader.StoppableThread {
    final NovelChapterLoader owner;
    final int startIndex;
    final PurchaseManager loadTask;
    final Activity activity;
    final boolean loadImmediately;
    final IDrawablePullover pullover;

    ChapterPrefetchThread(NovelChapterLoader owner, int startIndex, PurchaseManager loadTask, Activity activity, boolean loadImmediately, IDrawablePullover pullover) {
        // StoppableThread is an inner class of NovelChapterLoader, so the superclass constructor
        // must be bound to the owning loader instance.
        owner.super();
        this.owner = owner;
        this.startIndex = startIndex;
        this.loadTask = loadTask;
        this.activity = activity;
        this.loadImmediately = loadImmediately;
        this.pullover = pullover;
    }

    @Override
    public void run() {
        try {
            // Waits before touching the shared buffer; an interrupt during the wait is only
            // logged, and the prefetch still runs.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            Logger.debug(e);
        }
        // 对全局的currentPage做访问
        if (!owner.chapterBuffer.isEmpty()) {
            int mChapterIndex = startIndex;
            final ChapterInfo[] chapters = owner.chapterBuffer.getChapters();
            int pageCounts = chapters.length;
            // The next page number is computed once, from currentPage when the loop starts, and is
            // reused for every index that falls past the buffer.
            int mDownloadPage = owner.currentPage + 1;
            int pre = ZoneModeHelper.pickMode(false);// 预下载的章节数
            // The stop flag is checked only between chapters, so a fetch already in progress
            // finishes before the loop exits.
            for (int i = 0; i < pre && !isStopped(); i++) {
                ChapterInfo ci = null;
                int index = mChapterIndex + i + 1;
                // Example: with buffer indexes 0..99 and startIndex 98, index 99 is found in the
                // buffer, while 100 and 101 go to the next-page branch.
                if (index > chapters[chapters.length - 1].getIndex()) { // 大于当前页最大的章节
                    // 下一页数据
                    ChapterInfo[] nextChapters = null;
                    try {
                        nextChapters = owner.repository.loadChapters(owner.bookId, owner.bookKey, owner.bookName, mDownloadPage, 100);
                    } catch (Exception ex) {
                        Logger.error(ex);
                    }

                    if (nextChapters != null) {
                        // 新更新页码
                        for (int j = 0; j <= nextChapters.length - 1; j++) {// 新更新参数
                            nextChapters[j].setBookId(owner.bookId);
                            nextChapters[j].setContentUrl(owner.bookKey);
                            nextChapters[j].setPageCount(mDownloadPage);
                            // Chapters of the next page are numbered on from the current buffer's
                            // length, so with a 100-chapter buffer they become 100, 101 and so on,
                            // matching the index being searched for.
                            nextChapters[j].setIndex(pageCounts + j);
                        }
                        for (ChapterInfo chapter : nextChapters) {
                            if (chapter.getIndex() == index) {
                                ci = chapter;
                                break;
                            }
                        }
                        // A paid chapter that isn't owned is skipped unless needsRefresh(i) is
                        // true for this loop position.
                        if (ci != null && (!ci.isPaid() || owner.isChapterOwned(ci) || ZoneModeHelper.needsRefresh(i))) {
                            loadTask.fetchChapterByIndex(activity, owner.repository, nextChapters, index, loadImmediately, pullover);
                        }
                    } else {
                        // A page that couldn't be loaded ends the whole prefetch, including any
                        // remaining indexes.
                        return;
                    }

                } else {
                    for (ChapterInfo chapter : chapters) {
                        if (chapter.getIndex() == index) {
                            ci = chapter;
                            break;
                        }
                    }
                    if (ci != null && (!ci.isPaid() || owner.isChapterOwned(ci) || ZoneModeHelper.needsRefresh(i))) {
                        loadTask.fetchChapterByIndex(activity, owner.repository, chapters, index, loadImmediately, pullover);
                    }
                }
            }
        } else {
            Log.e("ROChapterDownloadUtil", "downloadNextChapterInBackgound RObc null");
        }
    }
}
