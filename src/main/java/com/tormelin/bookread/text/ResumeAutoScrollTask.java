/*
 * Runs after a scroll tab is chosen: it sets autoRolling, sets autoScroller not running when
 * present, then calls applySettings.
 */
package com.tormelin.bookread.text;

class ResumeAutoScrollTask implements Runnable {
    final RollingSettingListener owner;

    ResumeAutoScrollTask(RollingSettingListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.autoRolling = true;

        if (owner.activity.autoScroller != null) {
            owner.activity.autoScroller.setRunning(false);
        }

        owner.activity.applySettings();
    }
}
