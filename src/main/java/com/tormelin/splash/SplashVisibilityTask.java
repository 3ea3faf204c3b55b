/*
 * Posted by setSkipState after a delay: it makes the loading view VISIBLE when visible is true and
 * GONE otherwise, and skips a missing view.
 */
package com.tormelin.splash;

import android.view.View;

class SplashVisibilityTask implements Runnable {

    final SplashActivity activity;
    final boolean visible;

    SplashVisibilityTask(SplashActivity activity, boolean visible) {
        this.activity = activity;
        this.visible = visible;
    }

    @Override
    public void run() {
        if (activity.loadingView != null) {
            activity.loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
