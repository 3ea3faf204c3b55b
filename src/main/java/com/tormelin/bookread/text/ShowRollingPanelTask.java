/*
 * Switches the activity's auto-scroll state on; RollingSettingListener posts it to the UI thread.
 */
package com.tormelin.bookread.text;

class ShowRollingPanelTask implements Runnable {
    final RollingSettingListener owner;

    ShowRollingPanelTask(RollingSettingListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.setAutoScrollActive(true);
    }
}
