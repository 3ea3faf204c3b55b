package com.tormelin.zone.xwebview;

/**
 * Posts a loading state change so it can run later, for example on the UI thread.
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
        activity.setLoadingState(visible);
    }
}
