/*
 * Runs on the Timer thread 2000 ms after dispatch, ending the repeat window so that an identical
 * action executes again.
 */
package com.tormelin.zone.ndaction;

import java.util.TimerTask;

/**
 * 取消计时器并清除上次执行的action记录
 */
class ResetReloadTask extends TimerTask {
    final NdActionRouter owner;

    ResetReloadTask(NdActionRouter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.cancelReloadTimer();
        NdActionRouter.lastParams = null;
    }
}
