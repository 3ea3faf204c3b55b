/*
 * Sets the status bar icon style from the navigation bar's opacity: dark when barOpaque is -1 or
 * above OPAQUE_THRESHOLD, and light when it is below.
 */
package com.tormelin.common.view;

import android.app.Activity;

import com.tormelin.theme.StatusBarHelper;

class StatusBarRunnable implements Runnable {
    final NavigationBar bar;

    StatusBarRunnable(NavigationBar navigationBar) {
        bar = navigationBar;
    }

    @Override
    public void run() {
        Activity activity = bar.getActivity(bar.getContext());
        if (bar.barOpaque == -1) {
            StatusBarHelper.enableDarkStatusBar(activity);
        } else if (bar.barOpaque > NavigationBar.OPAQUE_THRESHOLD) {
            StatusBarHelper.enableDarkStatusBar(activity);
        } else if (bar.barOpaque < NavigationBar.OPAQUE_THRESHOLD) {
            StatusBarHelper.enableLightStatusBar(activity);
        }
    }
}
