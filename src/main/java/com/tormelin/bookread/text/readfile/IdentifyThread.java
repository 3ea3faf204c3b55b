/*
 * Clears the tab selection of ChapterIdentify off the caller's thread, then notifies pageHandler
 * with message 0.
 */
package com.tormelin.bookread.text.readfile;

class IdentifyThread extends Thread {
    final ChapterIdentify identify;

    IdentifyThread(ChapterIdentify identify) {
        this.identify = identify;
    }

    @Override
    public void run() {
        identify.clearTabSelection();
        // Without a pageHandler, the selection is cleared and nothing is reported.
        if (identify.pageHandler != null) {
            identify.pageHandler.sendEmptyMessage(0);
        }
    }
}
