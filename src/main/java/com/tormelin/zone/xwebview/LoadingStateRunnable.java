package com.tormelin.zone.xwebview;

/**
 * Passes the share result to the page script on the UI thread.
 */
class LoadingStateRunnable implements Runnable {

    final XBrowserActivity activity;
    final boolean visible;

   LoadingStateRunnable( XBrowserActivity activity,  boolean visible) {
        this.activity = activity;
        this.visible = visible;
    }

    @Override
    public void run() {
        activity.callShareJs(visible);
    }
}
