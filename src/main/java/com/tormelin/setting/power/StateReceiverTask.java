/*
 * Bound to one activity, it refreshes the SavePower singleton's mode and then applies it to that
 * activity, but only while enabled.
 */
package com.tormelin.setting.power;

import android.app.Activity;

/**
 * Gives a reading screen the brightness of the power-saving mode (by time of day, or manual) each
 * time it comes to the front, unless turned off.
 */
public class StateReceiverTask {
    private final Activity activity;
    private boolean enabled = true;

    public StateReceiverTask(Activity activity) {
        this.activity = activity;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Calls start at once, so enabling applies the mode immediately and disabling makes this
        // call do nothing.
        start();
    }

    public void start() {
        if (enabled) {
            SavePower savePower = SavePower.getInstance();
            savePower.refreshMode();
            savePower.applyModeChange(activity);
        }
    }
}
