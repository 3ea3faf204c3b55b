/*
 * Handles a tap on the paged chapter list. It maps the tapped row to a 1-based chapter index and
 * looks that chapter up in the reader cache. It then opens the chapter at once, starts a
 * ChapterDownloadTask when the chapter's file is missing, or shows a toast when the cache has no
 * such chapter.
 */
package com.tormelin.webbook;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.tormelin.R;
import com.tormelin.bookread.webcache.WebBookCache;
import com.tormelin.common.ToastUtils;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.util.AppUtil;
import com.tormelin.webbook.pojo.DbWebChapter;

import java.io.File;

class ChapterItemClickListener implements AdapterView.OnItemClickListener {
    final WebBookChapterActivity chapterActivity;

    ChapterItemClickListener(WebBookChapterActivity activity) {
        chapterActivity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are ignored whenever AppUtil.hasDelegateFlags returns false for this view.
        if (!AppUtil.hasDelegateFlags(view.hashCode(), 2000)) {
            return;
        }
        String siteId = chapterActivity.siteId;
        String bookId = chapterActivity.bookId;
        if (!TextUtils.isEmpty(bookId) && !TextUtils.isEmpty(siteId)) {
            chapterActivity.bookName = WebBookCache.getWebBookName(siteId, bookId, chapterActivity.handler);
        }
        // chapter list is paged by 100 entries
        int position2 = position + 1 + ((chapterActivity.currentPage - 1) * 100);
        // Example: row 4 on page 3 gives index 4 + 1 + 200 = 205. ChapterDownloadTask later reads
        // the cache with this same index.
        DbWebChapter dbWebChapter = DatabaseManager.getReaderCache().getChapter(chapterActivity.bookId, chapterActivity.siteId, position2);
        if (dbWebChapter == null) {
            ToastUtils.showResShort(R.string.read_identity_chapter_fail);
        } else if (!new File(dbWebChapter.filePath).isFile()) {
            chapterActivity.showWaiting(R.string.hint_loading, true);
            new ChapterDownloadTask(this, dbWebChapter, position2).execute();
        } else {
            chapterActivity.openChapterViewer(dbWebChapter);
        }
    }
}
