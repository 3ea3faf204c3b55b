/*
 * Loads the web chapter for the activity's current web book, site and chapter index off the UI
 * thread; these values are read when the thread runs, not at construction.
 */
package com.tormelin.bookread.text;

import com.tormelin.zone.novelzone.NovelChapterLoader;

class NovelZoneLoadThread extends Thread {
    final TextViewerPanelListener owner;

    NovelZoneLoadThread(TextViewerPanelListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        NovelChapterLoader.loadWebChapter(
                owner.activity, owner.activity.webBookId, owner.activity.webBookSiteId,
                owner.activity.chapterIndex);
    }
}
