/*
 * Switches the activity's auto-scroll state off; RollingSettingListener posts it to the UI thread.
 */
package com.tormelin.bookread.text;

class HideRollingPanelTask implements Runnable {
    final RollingSettingListener owner;

    HideRollingPanelTask(RollingSettingListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.setAutoScrollActive(false);
    }
}
