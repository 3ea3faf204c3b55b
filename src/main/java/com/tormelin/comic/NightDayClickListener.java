/*
 * Day/night toggle handler for the comic reader. On each click it saves the reading settings and
 * calls recycle on the shared text background painter. It then re-adjusts the window's navigation
 * bar colours.
 */
package com.tormelin.comic;

import android.view.View;

import com.tormelin.bookread.text.TextBackgroundPainter;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.navbar.NavBarColors;

class NightDayClickListener implements View.OnClickListener {

    final NewComicActivity activity;

    NightDayClickListener(NewComicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        ReadSettings.saveSettings();
        TextBackgroundPainter.getInstance().recycle();
        NavBarColors.adjustNavigationBar(activity.getWindow());
    }
}
