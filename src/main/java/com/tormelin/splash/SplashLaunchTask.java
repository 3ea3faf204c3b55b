/*
 * Wraps one call that hands the stored activity, container, skip view, ad id and callback to the
 * shared GdsViewFactory instance to show a splash ad. SplashLauncher posts it, so the call runs
 * later on the UI thread.
 */
package com.tormelin.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.ads.AdEventListener;
import com.tormelin.ads.AdPlatform;
import com.tormelin.ads.GdsViewFactory;

final class SplashLaunchTask implements Runnable {

    final Activity activity;
    final ViewGroup container;
    final View adView;
    /**
     * Receives the ad id that SplashLauncher passes in.
     */
    final String text;
    final AdEventListener callback;
    final AdPlatform config;

    SplashLaunchTask(Activity activity, ViewGroup container, View adView, String text, AdEventListener callback, AdPlatform config) {
        this.activity = activity;
        this.container = container;
        this.adView = adView;
        this.text = text;
        this.callback = callback;
        this.config = config;
    }

    @Override
    public void run() {
        GdsViewFactory.getInstance().showSplashAd(activity, container, adView, text, callback, config);
    }
}
