/*
 * Fires when the splash delay ends: it stops the presenter's timers, then asks it to go to the
 * main screen, and does nothing if there is no presenter.
 */
package com.tormelin.splash;

import com.tormelin.mvp.splash.SplashContract;

class SplashTimeoutTask implements Runnable {

    final SplashActivity activity;

    SplashTimeoutTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.getPresenter() != null) {
            ((SplashContract.SplashPresenter) activity.getPresenter()).cancelTimers();
            ((SplashContract.SplashPresenter) activity.getPresenter()).goToMain(true);
        }
    }
}
