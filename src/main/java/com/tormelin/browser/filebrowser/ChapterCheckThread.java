package com.tormelin.browser.filebrowser;

import android.app.Activity;

import com.tormelin.BaseActivity;
import com.tormelin.webbook.pojo.DbWebChapter;

/**
 * Runs the chapter check off the UI thread. A failed check shows a failure toast, and the waiting
 * view is hidden at the end.
 */
final class ChapterCheckThread extends Thread {

    final DbWebChapter mChapter;
    final BaseActivity mBaseActivity;
    final Activity mUiActivity;

    ChapterCheckThread(DbWebChapter chapter, BaseActivity base, Activity ui) {
        this.mChapter = chapter;
        this.mBaseActivity = base;
        this.mUiActivity = ui;
    }

    public void run() {
        boolean verify = FileBrowserHelper.updateChapterContent(mChapter);
        if (!verify) {
            if (mBaseActivity != null) {
                mBaseActivity.hideWaiting();
            }
            // A toast must be posted to the UI thread from here.
            mUiActivity.runOnUiThread(new ChapterFailToastTask(this));
        }
        if (mBaseActivity != null) {
            mBaseActivity.hideWaiting();
        }
    }
}
