/*
 * Builds a ChapterItem for the current chapter on a background thread, attaches chapter and
 * paragraph comments, and then notifies uiHandler. When reload is set it uses path with
 * currChapterIndex; otherwise it uses backupPath with chapterIndex. After the task ends, message 1
 * goes to uiHandler only if activity.loadedFlag was set. The flag is then cleared, so the message
 * fires once.
 */
package com.tormelin.bookread.text;

import android.os.AsyncTask;

import com.tormelin.bookread.text.readfile.ChapterItem;

class ChapterOpenTask extends AsyncTask<Void, Void, Boolean> {

    final TextViewerActivity activity;
    final boolean reload;
    final String path;
    final String backupPath;

    ChapterOpenTask(final TextViewerActivity activity, final boolean full, final String path, final String backupPath) {
        super();

        this.activity = activity;
        this.reload = full;
        this.path = path;
        this.backupPath = backupPath;
    }

    protected Boolean openChapter(Void... params) {
        if(reload) {
            // The previous loader is saved into chapterLoader2 only while that slot is empty, so
            // repeated reloads keep the first one.
            if(activity.chapterLoader2 == null) {
                activity.chapterLoader2 = activity.chapterLoader;
            }
            activity.chapterLoader = new ChapterItem(path, 0L, activity.primevalUrl, activity.bookId, activity.currChapterIndex);
            activity.appendChapterComment((ChapterItem) activity.chapterLoader, activity.currChapterIndex);

            activity.loadParaComment(activity.bookId, activity.currChapterIndex);
            if(activity.uiHandler != null) {
                // The reload and backup branches post different uiHandler codes, 100016 and
                // 100005, so the receiver can tell which source was opened.
                activity.uiHandler.sendEmptyMessage(100016);
            }
        } else {
            activity.chapterLoader = new ChapterItem(backupPath, 0L, activity.primevalUrl, activity.bookId, activity.chapterIndex);
            activity.appendChapterComment((ChapterItem) activity.chapterLoader, activity.chapterIndex);

            activity.loadParaComment(activity.bookId, activity.chapterIndex);
            if(activity.uiHandler != null) {
                activity.uiHandler.sendEmptyMessage(100005);
            }
        }
        // Always returns true, so onChapterOpened depends only on loadedFlag.
        return true;
    }

    protected void onChapterOpened(Boolean result) {
        super.onPostExecute(result);
        if(result && activity.loadedFlag) {
            activity.loadedFlag = false;

            if(activity.uiHandler != null) {
                activity.uiHandler.sendEmptyMessage(1);
            }
        }

    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        onChapterOpened(aBoolean);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return openChapter(params);
    }
}
