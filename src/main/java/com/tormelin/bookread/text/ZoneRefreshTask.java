/*
 * Loads the web chapter for the viewer's current book, site and chapter index.
 */
package com.tormelin.bookread.text;

import android.os.Looper;

import com.tormelin.zone.novelzone.NovelChapterLoader;

class ZoneRefreshTask implements Runnable {

    final ViewerActivity.MessageHandler owner;

    ZoneRefreshTask(ViewerActivity.MessageHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Prepares a Looper only when the running thread has none, and never prepares a second one
        // on a thread that already has one.
        if (Looper.myLooper() == null)
            Looper.prepare();
        // The viewer's fields are read when the task runs, not when it was created, so later
        // chapter changes are picked up.
        NovelChapterLoader.loadWebChapter(owner.viewer, owner.viewer.webBookId,
                owner.viewer.webBookSiteId, owner.viewer.chapterIndex);
    }
}
