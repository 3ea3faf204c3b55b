/*
 * Counts down the splash seconds kept in the model, showing the current value on each tick and
 * then storing it decremented.
 */
package com.tormelin.mvp.splash;

import android.os.CountDownTimer;

class SplashCountdownTimer extends CountDownTimer
{
    final SplashPresenterImpl presenter;

    /**
     * @param l 总用时
     * @param l1 时间间隔
     */
    SplashCountdownTimer(SplashPresenterImpl p, long l, long l1)
    {
        super(l, l1);
        presenter = p;
    }

    @Override
    public void onTick(long l)
    {
        try {
            // The value is shown before it is decremented. With startCountdown(3), the 3100 ms
            // timer ticks at 3100, 2100 and 1100 ms left, showing 3, 2 and 1.
            int countDown = presenter.getModel().getCountdown();
            presenter.getView().showCountdown(countDown);
            presenter.getModel().setCountdown(--countDown);
        } catch (Exception ex) {
            // Exceptions are only printed, so a tick after onDestroy has nulled the view does not
            // crash.
            ex.printStackTrace();
        }
    }

    @Override
    public void onFinish()
    {
        //倒计时结束
    }
}
