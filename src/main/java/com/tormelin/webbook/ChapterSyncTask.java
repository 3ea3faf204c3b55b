/*
 * Opens a chapter by id from a background task. The worker step finds the chapter among the book's
 * cached chapters, downloads its content when no local file exists, and returns a status code. The
 * main-thread step hides the waiting indicator, then either opens the chapter and finishes the
 * calling activity or shows a toast. Status 0 means ready to open, -1 means the cache holds no
 * chapters for the book, and -2 means the id was not found or the chapter has neither a file nor a
 * URL.
 */
package com.tormelin.webbook;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.tormelin.R;
import com.tormelin.browser.filebrowser.FileBrowserHelper;
import com.tormelin.common.ToastUtils;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.webbook.pojo.DbWebChapter;

import java.io.File;
import java.util.List;

class ChapterSyncTask extends AsyncTask<Integer, Void, Integer> {
    final WebViewBookActivity activity;
    final String bookId;
    final long chapterId;
    final Activity callerActivity;
    final String siteId;

    ChapterSyncTask(WebViewBookActivity activity, String bookId, String siteId, long chapterId, Activity callerActivity) {
        this.activity = activity;
        this.bookId = bookId;
        this.siteId = siteId;
        this.chapterId = chapterId;
        this.callerActivity = callerActivity;
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        return syncChapter(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        onSyncResult(result);
    }

    /**
     * Scans the list in order by webChp id and skips null entries. Returns 0 after a download
     * attempt even if nothing was saved, because downloadChapterContent reports no outcome.
     */
    protected Integer syncChapter(Integer... params) {
        int i = 0;
        activity.showWaiting(R.string.hint_loading, true);
        List<DbWebChapter> chapters = DatabaseManager.getReaderCache().getChapters(bookId, siteId);
        int count = chapters.size();
        if (count == 0) {
            return -1;
        }
        DbWebChapter dbWebChapter = null;
        for (i = 0; i < count; i++) {
            DbWebChapter chapter = chapters.get(i);
            if (chapter != null && chapterId == chapter.webChp.getId()) {
                dbWebChapter = chapter;
                break;
            }
        }
        if (dbWebChapter == null) {
            return -2;
        }
        File file = new File(dbWebChapter.filePath);
        if (!file.isFile()) {
            if (TextUtils.isEmpty(dbWebChapter.webChp.getUrl())) {
                return -2;
            }
            WebBookRepository.INSTANCE.downloadChapterContent(siteId, bookId, dbWebChapter.webChp);
        }
        return 0;
    }

    protected void onSyncResult(Integer integer) {
        super.onPostExecute(integer);
        activity.hideWaiting();
        if (0 == integer.intValue()) {
            // bookTitle is read from a static field of WebViewBookActivity, not from this task's
            // activity instance.
            FileBrowserHelper.openWebChapter(callerActivity, siteId, bookId, WebViewBookActivity.bookTitle, chapterId);
            callerActivity.finish();
        }
        if (-1 == integer.intValue()) {
            ToastUtils.showResShort(R.string.webbook_load_chapter);
        }
        if (-2 == integer.intValue()) {
            ToastUtils.showResShort(R.string.read_identity_chapter_fail);
        }
    }


}
