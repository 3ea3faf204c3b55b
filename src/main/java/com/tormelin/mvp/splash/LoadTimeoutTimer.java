/*
 * Caps how long the splash screen waits for the ad configuration request. When it expires, it
 * marks the model timed out, cancels the loader and calls onAdFinished, which then goes straight
 * to the main screen.
 */
package com.tormelin.mvp.splash;

import android.os.CountDownTimer;

import com.tormelin.common.data.NetDataLoader;

class LoadTimeoutTimer extends CountDownTimer
{
    final SplashPresenterImpl presenter;

    final NetDataLoader adData;

    /**
     * @param l 总用时
     * @param l1 时间间隔
     */
    LoadTimeoutTimer(SplashPresenterImpl p, long l, long l1, NetDataLoader adData)
    {
        super(l, l1);
        this.presenter = p;
        this.adData = adData;
    }

    /**
     * Only expiry matters; loadAd passes the same value as total time and interval.
     */
    @Override
    public void onTick(long l)
    {

    }

    @Override
    public void onFinish()
    {
        try {
            presenter.getModel().setTimedOut(true);
            adData.cancel();
            // If onAdFinished has already run, its loading flag makes this call return at once.
            presenter.onAdFinished();
        } catch (Exception ex) {
            ex.printStackTrace();   //避免后续跳转不了
            presenter.onAdFinished();
        }
    }
}
