/*
 * Forwards clock ticks and battery levels to the settings screen's status banner, and does nothing
 * while that banner does not exist.
 */
package com.tormelin.setting;

import com.tormelin.bookread.text.textpanel.TimeBatteryMonitor;

class TextPanelTimeBatteryListener implements TimeBatteryMonitor.TimeBatteryListener
{
    final SettingTypeSet settings;
    TextPanelTimeBatteryListener(SettingTypeSet settingTypeSet) { this.settings = settingTypeSet; }

    @Override
    public void onTimeTick()
    {
        if (settings.stateBanner != null)
            settings.stateBanner.setToNow();
    }

    @Override
    public void onBatteryLevel(float level)
    {
        if (settings.stateBanner != null)
            settings.stateBanner.setBattery(level);
    }
}
