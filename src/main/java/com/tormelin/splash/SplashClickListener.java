/*
 * Handles taps on the countdown text: when AppUtil.hasDelegateFlags accepts the view's hash with
 * 3000, the splash jumps onward after 1 ms.
 */
package com.tormelin.splash;

import android.view.View;

import com.tormelin.util.AppUtil;

class SplashClickListener implements View.OnClickListener {
    final SplashActivity activity;

    SplashClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int hash = v.hashCode();

        if (AppUtil.hasDelegateFlags(hash, 3000)) {
            activity.scheduleJump(1);
        }
    }
}
