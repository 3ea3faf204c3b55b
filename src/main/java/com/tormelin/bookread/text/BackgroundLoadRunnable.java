/*
 * Runnable that opens the chapter list screen through the activity and prints the stack trace of
 * any exception instead of letting it escape.
 */
package com.tormelin.bookread.text;

class BackgroundLoadRunnable implements Runnable {
    final TextViewerActivity activity;

    BackgroundLoadRunnable(TextViewerActivity activity) {
        this.activity = activity;
    }


    public void run() {
        try {
            activity.openChapterListActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
