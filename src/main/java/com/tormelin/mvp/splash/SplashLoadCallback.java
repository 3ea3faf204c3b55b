/*
 * Turns SplashLauncher ad events into view updates and ad reports. The local flags adShown and
 * fetchFailed record whether onPause ran with a view and whether onEnd ran. getAdStatus combines
 * them into the status code sent with each report. The model's shared shown flag decides whether
 * onStart moves on to the main screen.
 */
package com.tormelin.mvp.splash;

import com.tormelin.AppConfig;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.splash.SplashLauncher;
import com.tormelin.util.AppUtil;

/**
 * 广告加载回调
 */
class SplashLoadCallback extends SplashLauncher.NoOpCallback
{
    final SplashPresenterImpl presenter;

    /**
     * Set only by onEnd; once true, every later report carries status 1.
     */
    private boolean fetchFailed = false;

    /**
     * Local to this callback and separate from the model's adShown; set only in onPause.
     */
    private boolean adShown = false;

    SplashLoadCallback(SplashPresenterImpl p)
    {
        super();
        presenter = p;
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // The report is sent before the shown check, so every onStart is reported.
        AppUtil.reportAdEvent(presenter.getModel().getAdId(), getAdStatus());

        // The first onStart only sets the model's flag. A later one, while the flag is still set,
        // goes to the main screen with force true. SplashPresenterImpl.onAdHidden clears the flag
        // between them.
        if (presenter.getModel().isAdShown()) {
            presenter.goToMain(true);
        } else {
            presenter.getModel().setAdShown(true);
        }
    }

    /**
     * 获取广告状态
     */
    private int getAdStatus()
    {
        // fetchFailed takes precedence: status is 1 if it is set, otherwise 0 once onPause has
        // run, otherwise 99.
        int adStatus = adShown ? 0 : 99;
        if (fetchFailed) {
            adStatus = 1;
        }

        return adStatus;
    }

    @Override
    public void onTick(long millisUnFinished)
    {
        super.onTick(millisUnFinished);
        if (presenter.getView() != null) {
            // Rounds the remaining time up to whole seconds: 2500 ms shows 3 and 999 ms shows 1.
            presenter.getView().showCountdown((int) (millisUnFinished / 1000) + 1);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();

        if (presenter.getView() != null) {
            presenter.getView().hideAd();
            presenter.getView().setSkipVisible(true);

            presenter.getView().setSkipState(false, 0);

            AppUtil.incrementSplashAdTime(presenter.getAdPlatform());

            // This is set only when a view exists, so the status stays 99 if onPause arrives after
            // the view is released.
            adShown = true;
        }
    }

    @Override
    public void onProgress(int errorCode)
    {
        super.onProgress(errorCode);

        if (presenter.getView() != null) {
            // Shows the cached ad info with the model's platform, then reports the current status
            // together with the error code.
            presenter.getView().showAd(presenter.getModel().getAdPlatform(), "", presenter.getModel().getAdInfo());

            //上报广告状态及错误码
            AppUtil.reportAdEventWithCode(presenter.getModel().getAdId(), getAdStatus(), errorCode);

            //adStatus
            // 99 准备广告
            // 0 已展现
            // 1 请求失败
            if (AppConfig.debugLogEnabled) {
                Logger.error("====================================errorCode=" + errorCode);
            }
        }
    }

    @Override
    public void onEnd()
    {
        super.onEnd();
        fetchFailed = true;    //准备广告失败
    }
}
