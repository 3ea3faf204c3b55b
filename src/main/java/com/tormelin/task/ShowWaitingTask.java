/*
 * Counterpart posted by startCheck: it shows the waiting indicator on the checker's activity, only
 * when the flag is set and that activity is a BaseActivity.
 */
package com.tormelin.task;

import com.tormelin.BaseActivity;

class ShowWaitingTask implements Runnable {
    final UpdateChecker checker;

    final boolean show;

    ShowWaitingTask(UpdateChecker checker, boolean show) {
        this.checker = checker;
        this.show = show;
    }

    @Override
    public void run() {
        if (checker.activity != null && checker.activity instanceof BaseActivity && show) {
            ((BaseActivity) checker.activity).showWaiting(0);
        }
    }
}
