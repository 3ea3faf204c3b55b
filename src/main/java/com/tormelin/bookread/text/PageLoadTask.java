/*
 * Defers appending chapter comments: the chapter item and position are fixed at construction and
 * handed to appendChapterComment when the task runs.
 */
package com.tormelin.bookread.text;

import com.tormelin.bookread.text.readfile.ChapterItem;

class PageLoadTask implements Runnable {
    final TextViewerActivity activity;
    final ChapterItem page;
    final int position;

    PageLoadTask(TextViewerActivity activity, ChapterItem page, int position) {
        this.activity = activity;
        this.page = page;
        this.position = position;
    }

    @Override
    public void run() {
        activity.appendChapterComment(page, position);
    }
}
