package com.tormelin.bookread.chm;

/**
 * Reads the index entries around the reader's chapter off the UI thread, then lets the handler
 * fill the list.
 */
class ChmIndexThread extends Thread {
    private final CHMIndex2Activity activity;

    ChmIndexThread(CHMIndex2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.indexSource == null) {
            return;
        }
        activity.indexSource.getChapter(Math.max(0, activity.chapterIndex));
        activity.handler.sendEmptyMessage(0);
    }
}
