/*
 * Holds the splash screen's state in plain fields that the presenter, its timers and the ad
 * callbacks read and write. Most members are simple get/set pairs. getAdInfo loads the cached ad
 * from AdvCache on demand, and versionValid is computed once when the model is built. Only the
 * loading flag is volatile with a synchronized setter; onAdFinished uses it as its run-once guard.
 */
package com.tormelin.mvp.splash;

import com.tormelin.AppConfig;
import com.tormelin.R;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.home.AdItem;
import com.tormelin.home.AdvCache;

/**
 * Model层，广告数据处理
 */
public class SplashModelImpl implements SplashContract.SplashModel
{
    private String adId = "";

    /**
     * Loaded by getAdInfo. While it is null, because nothing has loaded yet or AdvCache returned
     * null, each call queries AdvCache again.
     */
    private AdItem adInfo;

    /**
     * 广告平台
     */
    private int adPlatform = -1;

    /**
     * 倒计时秒数
     */
    private int countdown = 0;

    /**
     * 服务器数据载入结束
     */
    private volatile boolean loading;

    /**
     * Lets the presenter and SplashLoadCallback tell a first ad start or resume from a repeated
     * one; a repeat leads to the main screen.
     */
    private boolean adShown = false;

    /**
     * Set by LoadTimeoutTimer; makes onAdFinished skip the ad and go to the main screen.
     */
    private boolean timedOut;

    /**
     * 版本信息是否有效
     */
    private boolean versionValid = !StringUtils.isEmpty(AppConfig.getString(R.string.version));

    /**
     * Computed once when the field is initialized; a later change to the version resource is not
     * seen.
     */
    @Override
    public boolean isVersionValid()
    {
        return versionValid;
    }

    @Override
    public void setAdId(String adId)
    {
        this.adId = adId;
    }

    @Override
    public String getAdId()
    {
        return adId;
    }

    @Override
    public AdItem getAdInfo()
    {
        if (adInfo == null) {
            adInfo = AdvCache.loadValidAdv();
        }
        return adInfo;
    }

    @Override
    public void setTimedOut(boolean timedOut)
    {
        this.timedOut = timedOut;
    }

    @Override
    public boolean isTimedOut()
    {
        return timedOut;
    }

    @Override
    public boolean isLoading()
    {
        return loading;
    }

    @Override
    public synchronized void setLoading(boolean loading)
    {
        this.loading = loading;
    }

    @Override
    public void setAdPlatform(int adPlatform)
    {
        this.adPlatform = adPlatform;
    }

    @Override
    public int getAdPlatform()
    {
        return adPlatform;
    }

    @Override
    public boolean isAdShown()
    {
        return adShown;
    }

    @Override
    public void setAdShown(boolean adShown)
    {
        this.adShown = adShown;
    }

    @Override
    public int getCountdown()
    {
        return countdown;
    }

    @Override
    public void setCountdown(int countdown)
    {
        this.countdown = countdown;
    }
}
