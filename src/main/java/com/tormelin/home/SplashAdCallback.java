/*
 * Follows one keyed splash ad run for AdvManager2, tracking whether it reached onPause or onEnd
 * and reporting that as a result code. onPause shows the skip text, sets adShowing and hides the
 * loading view no sooner than showDurationMillis after startTime. onStart and onProgress both
 * close the ad through hideAd and report the result, and onProgress adds its error code.
 */
package com.tormelin.home;

import com.tormelin.changdulib.util.Logger;
import android.view.View;
import android.widget.TextView;

import com.tormelin.AppConfig;
import com.tormelin.changdulib.LogUtil;
import com.tormelin.splash.SplashLauncher;
import com.tormelin.util.AppUtil;

class SplashAdCallback extends SplashLauncher.NoOpCallback
{
    final AdvManager2 adManager;

    final AdItem item;

    final TextView timerView;

    final long startTime;

    SplashAdCallback(AdvManager2 adManager, AdItem item, TextView timerView, long startTime)
    {
        this.adManager = adManager;
        this.item = item;
        this.timerView = timerView;
        this.startTime = startTime;
    }

    private boolean ended = false;

    private boolean paused = false;

    @Override
    public void onStart()
    {
        super.onStart();

        adManager.adShowing = false;
        adManager.hideAd();

        int code = resultCode();

        AppUtil.reportAdClick(item, code);
    }

    /**
     * ended wins over paused: the code is 1 after onEnd, else 0 after onPause, else 99.
     */
    private int resultCode()
    {
        int code = paused ? 0 : 99;
        code = ended ? 1 : code;

        return code;
    }

    @Override
    public void onTick(long l)
    {
        super.onTick(l);
    }

    @Override
    public void onPause()
    {
        super.onPause();

        timerView.setVisibility(View.VISIBLE);

        adManager.adShowing = true;

        paused = true;

        long intervalMillis = 0;

        // 保证最少显示时间
        long now = System.currentTimeMillis();
        // With showDurationMillis at 1200, a pause 500 ms after the start waits 700 ms. A pause
        // after 1500 ms gives -300, which is clamped to 0, so the task runs at once.
        intervalMillis = now - startTime;
        intervalMillis = adManager.showDurationMillis - intervalMillis;
        intervalMillis = intervalMillis >= 0 ? intervalMillis : 0;

        adManager.uiHandler.postDelayed(new HideLoadingTask(this), intervalMillis);
    }

    @Override
    public void onProgress(int errorCode)
    {
        super.onProgress(errorCode);

        adManager.hideAd();

        int code = resultCode();

        AppUtil.reportAdClickWithCode(item, code, errorCode);

        if (AppConfig.debugLogEnabled)
        {
            LogUtil.Logger.error("====================================errorCode=" + errorCode);
        }
    }

    @Override
    public void onEnd()
    {
        super.onEnd();

        ended = true;
    }
}
