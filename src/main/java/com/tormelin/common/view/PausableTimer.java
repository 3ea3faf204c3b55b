package com.tormelin.common.view;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * Countdown that can be paused and resumed; ticks and finish are delivered through a Handler, so
 * onTick and onFinish run on the thread that owns that Handler.
 */
public abstract class PausableTimer
{
    /**
     * Duration in millis from start until the countdown finishes.
     */
    private final long millisInFuture;

    /**
     * The interval in millis that the user receives callbacks
     */
    final long countdownInterval;
    long finishTime;
    boolean cancelled = false;
    boolean paused = false;
    private long pausedRemaining;

    /**
     * @param millisInFuture The number of millis in the future from the call to {@link #start()}
     *                       until the countdown is done and {@link #onFinish()} is called.
     * @param countdownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public PausableTimer(long millisInFuture, long countdownInterval) {
        // Intervals over one second get 15 ms extra, so the first tick reports a value just above
        // a whole second (10000 becomes 10015).
        if (countdownInterval > 1000)
        {
            millisInFuture += 15;
        }
        this.millisInFuture = millisInFuture;
        this.countdownInterval = countdownInterval;
    }

    /**
     * Callback fired on regular interval.
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();

    /**
     * A delay of zero or less calls onFinish at once and schedules nothing; otherwise the first
     * tick is posted right away.
     */
    private synchronized PausableTimer startWithDelay(final long delay) {
        // Clears cancelled so that a cancelled timer can be started again.
        cancelled = false;
        if (delay <= 0) {
            onFinish();
        } else {
            // finishTime is on the elapsedRealtime clock, so wall-clock changes do not shift it.
            finishTime = SystemClock.elapsedRealtime() + delay;
            Message msg = handler.obtainMessage(MSG_TICK);
            handler.sendMessage(msg);
        }
        return this;
    }

    /**
     * Start the countdown.
     */
    public synchronized final void start() {
        startWithDelay(millisInFuture);
    }

    /**
     * Cancel the countdown.
     */
    public synchronized final void cancel() {
        cancelled = true;
        handler.removeMessages(MSG_TICK);
    }

    public synchronized final void pause() {
        if (!cancelled) {
            paused = true;
            // The remaining time is captured before tick messages are removed; resume later uses
            // it as the new delay.
            pausedRemaining = finishTime - SystemClock.elapsedRealtime();
            handler.removeMessages(MSG_TICK);
        }
    }

    public synchronized final void resume() {
        // A cancelled timer is never resumed, and resume without a pause does nothing.
        if (!cancelled && paused) {
            paused = false;
            startWithDelay(pausedRemaining);
        }
    }

    private static final int MSG_TICK = 1;

    private Handler handler = new TimerHandler(this);
}
