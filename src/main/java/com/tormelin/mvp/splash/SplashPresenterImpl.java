/*
 * Runs the splash screen. loadAd sends the ad request and starts a 3 s LoadTimeoutTimer; the
 * request callback or the timer, whichever calls first, triggers onAdFinished. onAdFinished acts
 * only once, guarded by the model's loading flag. It cancels both timers, hides any ad, and then
 * either goes to the main screen after a timeout or asks the view to show the ad.
 * SplashLoadCallback and the onAd* methods share the model's adShown flag to decide when a
 * returning ad leads on to the main screen.
 */
package com.tormelin.mvp.splash;

import android.content.Intent;
import android.os.CountDownTimer;

import com.tormelin.ads.AdEventListener;
import com.tormelin.ads.AdPlatform;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.home.Changdu;
import com.tormelin.mvp.BasePresenter;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.AppUtil;
import com.tormelin.util.NetworkUtil;

/**
 * Presenter层
 */
public class SplashPresenterImpl extends BasePresenter<SplashContract.SplashView, SplashContract.SplashModel> implements SplashContract.SplashPresenter
{
    public final long timeoutMillis = 3000;
    public final long intervalMillis = 1000;

    /**
     * Added to the countdown total so that the last one-second tick still fires before the timer
     * ends.
     */
    public final long delayMillis = 100;

    private CountDownTimer loadTimer;
    private CountDownTimer countdownTimer;

    public SplashPresenterImpl(SplashContract.SplashView component)
    {
        super(component);
    }

    @Override
    public SplashContract.SplashModel createModel()
    {
        return newModel();
    }

    public SplashContract.SplashModel newModel()
    {
        return new SplashModelImpl();
    }

    @Override
    public void loadAd()
    {
        NetWriter writer = new NetWriter();
        writer.append("BdShowTimes", AppUtil.addFlag(AdPlatform.BAIDU));
        writer.append("GdsShowTimes", AppUtil.addFlag(AdPlatform.TENCENT));
        writer.append("IfUseWifi", NetworkUtil.isWifiConnected() ? 1 : 0);

        // Calling getAdInfo here also triggers the on-demand AdvCache load, so the cached ad is
        // ready for the later showAd.
        writer.append("IfHaveAd", getModel().getAdInfo() != null ? 1 : 0);

        String url = writer.url(1020);

        NetDataLoader loader = new NetDataLoader();
        loader.fetchAsync(NetDataLoader.DataType.ACT, 1020, url, ProtocolData.Response_1019.class, null, null, new AdDataCallback(this), true);

        // Started after the request is queued; it keeps the loader so it can cancel the request
        // when it expires.
        loadTimer = new LoadTimeoutTimer(this, timeoutMillis, timeoutMillis, loader);
        loadTimer.start();
    }

    @Override
    public void startCountdown(int countDown)
    {
        getModel().setCountdown(countDown);
        // The timer is built only once, from the first count. Later calls reset the model value
        // but restart the same timer, so startCountdown(3) fixes its length at 3100 ms.
        if (countdownTimer == null) {
            countdownTimer = new SplashCountdownTimer(SplashPresenterImpl.this, countDown * intervalMillis + delayMillis, intervalMillis);
        }
        countdownTimer.start();
    }

    @Override
    public void goToMain(boolean force)
    {
        // After onDestroy the view is null, and the call does nothing.
        if (getView() != null) {
            Intent intent = getView().createIntent(Changdu.class);

            Intent upActIntent = getView().getUPActIntent();
            if (upActIntent != null && upActIntent.getExtras() != null) {
                intent.putExtras(upActIntent.getExtras());
            }
            getView().startActivity2(intent, force);
        }
    }

    @Override
    public void onLoadError(String error)
    {
        // Navigates with force false before the error message is shown.
        goToMain(false);

        if (getView() != null) {
            getView().showError(error);   //错误提示
        }
    }

    @Override
    public AdEventListener createAdCallback()
    {
        return new SplashLoadCallback(this);
    }

    @Override
    public void onAdClosed()
    {

    }

    @Override
    public void cancelTimers()
    {
        if (loadTimer != null) {
            loadTimer.cancel();
        }

        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    @Override
    public void onAdHidden()
    {
        // With the flag cleared, the next onAdResumed or SplashLoadCallback.onStart only sets it
        // again and does not leave.
        getModel().setAdShown(false);
    }

    @Override
    public void onAdResumed()
    {
        // A resume while the ad is still marked shown goes to the main screen; the flag is set in
        // either case.
        if (getModel().isAdShown()) {
            goToMain(true);
        }
        getModel().setAdShown(true);
    }

    /**
     * 获取广告平台对象
     */
    @Override
    public AdPlatform getAdPlatform()
    {
        AdPlatform platform = null;

        // Codes other than 1 and 2, including the model's initial -1, give null.
        if (getModel().getAdPlatform() == 1) {
            platform = AdPlatform.TENCENT;
        }

        if (getModel().getAdPlatform() == 2) {
            platform = AdPlatform.BAIDU;
        }

        return platform;
    }

    /**
     * This is reached from AdDataCallback on success or error and from LoadTimeoutTimer. The
     * synchronized check-then-set of the loading flag lets only the first call proceed.
     */
    public synchronized void onAdFinished()
    {
        if (getModel().isLoading()) {
            return;
        }
        getModel().setLoading(true);

        // Cancelling here stops the timeout timer from calling back again after a normal load.
        cancelTimers();
        // hideAd is wrapped because the view may already be null after onDestroy.
        try {
            getView().hideAd();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (getModel().isTimedOut()) {   //已超时，直接进入主界面
            goToMain(true);
            return;
        }

        if (getView() != null) {
            // Uses the id and platform that AdDataCallback stored; on the error path, whatever
            // values the model already held are used.
            getView().showAd(getModel().getAdPlatform(), getModel().getAdId(), getModel().getAdInfo());   //加载广告
        }
    }
}
