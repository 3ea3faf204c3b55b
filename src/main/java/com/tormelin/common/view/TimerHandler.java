package com.tormelin.common.view;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * Drives the timer's ticks; every step holds the timer's lock, so it cannot interleave with start,
 * cancel, pause or resume.
 */
class TimerHandler extends Handler {
    final PausableTimer timer;

    TimerHandler(PausableTimer pausableTimer) {
        timer = pausableTimer;
    }

    @Override
    public void handleMessage(Message msg) {
        synchronized (timer) {
            // Guards against a message already dequeued before cancel or pause removed the rest.
            if (timer.cancelled || timer.paused) {
                return;
            }

            final long millisLeft = timer.finishTime - SystemClock.elapsedRealtime();

            if (millisLeft <= 0) {
                timer.onFinish();
            } else {
                long lastTickStart = SystemClock.elapsedRealtime();
                timer.onTick(millisLeft);

                // take into account user's onTick taking time to execute
                long delay = lastTickStart + timer.countdownInterval - SystemClock.elapsedRealtime();

                // special case: user's onTick took more than interval to
                // complete, skip to next interval
                while (delay < 0) delay += timer.countdownInterval;

                // What is 1 here is the same value as PausableTimer.MSG_TICK, so cancel and pause
                // remove this message as well.
                sendMessageDelayed(obtainMessage(1), delay);
            }
        }
    }
}
