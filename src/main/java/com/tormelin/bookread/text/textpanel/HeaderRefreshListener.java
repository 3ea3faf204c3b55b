/*
 * Turns battery-changed broadcasts into a battery fraction and every other broadcast into a time
 * tick, and passes both to the listener held by the monitor.
 */
package com.tormelin.bookread.text.textpanel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Passes clock and battery broadcasts on to the monitor's listener, so the page header can show
 * the time and battery level.
 */
class HeaderRefreshListener extends BroadcastReceiver {
    private final TimeBatteryMonitor monitor;

    HeaderRefreshListener(TimeBatteryMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The listener is read once into a local, so the checks and calls below all use the same
        // listener even if the monitor's field changes meanwhile.
        TimeBatteryMonitor.TimeBatteryListener listener = monitor.listener;
        if (listener == null || intent == null) {
            return;
        }
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            // A missing level defaults to 0 and a missing scale to 100. For example, level 45 of
            // scale 100 gives 0.45, and a scale of 0 or below gives 0 rather than dividing by
            // zero.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            listener.onBatteryLevel(scale > 0 ? (float) level / scale : 0f);
        } else {
            // Any action other than battery changed is treated as a time tick.
            listener.onTimeTick();
        }
    }
}
