/*
 * Declares the splash screen's MVP roles. SplashModel holds the state shared by the presenter, its
 * timers and the ad callbacks: ad id, platform, loading, timeout, shown flag and countdown.
 * SplashPresenter covers loading, the countdown, navigation and ad events. SplashView does the
 * screen work: showing or hiding the ad, the countdown and skip control, errors and starting the
 * next activity.
 */
package com.tormelin.mvp.splash;

import android.content.Intent;

import com.tormelin.ads.AdEventListener;
import com.tormelin.ads.AdPlatform;
import com.tormelin.home.AdItem;
import com.tormelin.mvp.Model;
import com.tormelin.mvp.MvpView;
import com.tormelin.mvp.Presenter;

/**
 * MVP
 */
public class SplashContract
{
    public interface SplashModel extends Model
    {
        /**
         * 版本信息是否有效
         */
        boolean isVersionValid();

        void setAdId(String adId);

        /**
         *  广告ID
         */
        String getAdId();

        /**
         *  广告信息
         */
        AdItem getAdInfo();

        /**
         * 标记加载结束
         */
        void setLoading(boolean state);

        /**
         * 加载是否已结束
         */
        boolean isLoading();

        /**
         * SplashPresenterImpl.getAdPlatform maps code 1 to TENCENT and 2 to BAIDU; any other code
         * gives null.
         */
        void setAdPlatform(int adType);

        int getAdPlatform();

        void setTimedOut(boolean state);

        boolean isTimedOut();

        /**
         * 是否已显示广告
         * 用于判断是否已显示过广告，用于控制后续操作
         */
        boolean isAdShown();

        void setAdShown(boolean state);

        /**
         * 广告页倒计时
         */
        int getCountdown();

        void setCountdown(int second);
    }

    public interface SplashPresenter extends Presenter
    {
        void loadAd();

        void startCountdown(int second);

        void onLoadError(String error);

        void goToMain(boolean load);

        AdEventListener createAdCallback();

        void onAdClosed();

        void cancelTimers();

        void onAdHidden();

        void onAdResumed();

        AdPlatform getAdPlatform();
    }

    public interface SplashView extends MvpView
    {
        void showCountdown(int countDown);

        void hideAd();

        void showAd(int adType, String adId, AdItem adInfo);

        void setSkipState(boolean enabled, int count);

        void setSkipVisible(boolean state);

        void startActivity2(Intent intent, boolean finish);

        /**
         * The presenter copies this intent's extras, when it has any, onto the main-screen intent.
         */
        Intent getUPActIntent();

        Intent createIntent(Class cls);

        void showError(String errorMsg);
    }
}
