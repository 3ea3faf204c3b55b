/*
 * Downloads one chapter's content on a worker thread, then reads the chapter back from the reader
 * cache on the main thread and opens it. The re-read is needed because saveChapterContent stores
 * the new file path in the cache, while the chapter object held here still carries the path that
 * had no file.
 */
package com.tormelin.webbook;

import android.os.AsyncTask;

import com.tormelin.storage.DatabaseManager;
import com.tormelin.webbook.pojo.DbWebChapter;

class ChapterDownloadTask extends AsyncTask<Integer, Void, Boolean> {
    final DbWebChapter chapter;
    final int chapterIndex;
    final ChapterItemClickListener itemListener;

    ChapterDownloadTask(ChapterItemClickListener listener, DbWebChapter chapter, int chapterIndex) {
        this.itemListener = listener;
        this.chapter = chapter;
        this.chapterIndex = chapterIndex;
    }

    @Override
    protected Boolean doInBackground(Integer... params) {
        return downloadChapter(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onChapterLoaded(result);
    }

    protected Boolean downloadChapter(Integer... params) {
        WebBookRepository.INSTANCE.downloadChapterContent(itemListener.chapterActivity.siteId, itemListener.chapterActivity.bookId, chapter.webChp);
        // Always reports true, because the download call gives no result to check.
        return true;
    }

    protected void onChapterLoaded(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        DbWebChapter result = DatabaseManager.getReaderCache().getChapter(itemListener.chapterActivity.bookId, itemListener.chapterActivity.siteId, chapterIndex);
        if (chapter != null) {
            itemListener.chapterActivity.openChapterViewer(result);
            itemListener.chapterActivity.hideWaiting();
        }
    }


}
