/*
 * Forwards time ticks and battery updates to the activity's state banner and skips them while the
 * banner is null. A battery update also passes the same level to ChapterTitleLayout's
 * setFontScale.
 */
package com.tormelin.bookread.text;

import com.tormelin.bookread.text.textpanel.ChapterTitleLayout;
import com.tormelin.bookread.text.textpanel.TimeBatteryMonitor;

class TextPanelStatusListener implements TimeBatteryMonitor.TimeBatteryListener {
    final TextViewerActivity activity;

    TextPanelStatusListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeTick() {
        if (activity.stateBanner != null) {
            activity.stateBanner.setToNow();
        }
    }

    @Override
    public void onBatteryLevel(float level) {
        if (activity.stateBanner != null) {
            activity.stateBanner.setBattery(level);
            ChapterTitleLayout.getInstance().setFontScale(level);
        }
    }
}
