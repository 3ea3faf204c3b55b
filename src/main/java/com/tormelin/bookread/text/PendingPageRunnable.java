/*
 * Defers a call to loadParaComment with a captured paragraph text and position, so the call can be
 * posted and run later.
 */
package com.tormelin.bookread.text;

class PendingPageRunnable implements Runnable {
    
    final TextViewerActivity activity;
    final String text;
    final int position;
    
    PendingPageRunnable(TextViewerActivity activity, String text, int position) {
        this.activity = activity;
        this.text = text;
        this.position = position;
    }
    
    public void run() {
        activity.loadParaComment(text, position);
    }
}
