/*
 * Forwards each ad request to one static AdProvider; the factory holds no state of its own, so the
 * singleton is only a handle for callers.
 */
package com.tormelin.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Makes the ad views of store pages and the splash through the ad provider. The app has no ad
 * network, so the provider is {@link NoAdProvider} and no ad is shown.
 */
public class GdsViewFactory {

    private static GdsViewFactory instance;

    /**
     * Static and set at class load; every instance method and isAdEnabled read it.
     */
    private static AdProvider provider = new NoAdProvider();

    public static synchronized GdsViewFactory getInstance() {
        if (instance == null) {
            instance = new GdsViewFactory();
        }
        return instance;
    }

    public static AdProvider getProvider() {
        return provider;
    }

    /** Whether a real ad network is there to show ads. */
    public static boolean isAdEnabled() {
        // False for a NoAdProvider whatever its isEnabled says, so ads count as enabled only for
        // another provider that reports itself enabled.
        return !(provider instanceof NoAdProvider) && provider.isEnabled();
    }

    /** A banner view for a store item's ad slot, or null when the provider has none. */
    public View createView(Context context, int gdsType, String gdsId, int refresh) {
        // Returns whatever the provider builds, without checking it.
        return provider.createBannerView(context, gdsType, gdsId, refresh);
    }

    /** Loads the ad of the slot again into its view. */
    public void reloadView(View view, int gdsType, String gdsId) {
        provider.bindView(view, gdsType, gdsId);
    }

    public void showSplashAd(Activity activity, ViewGroup container, View skipView, String adId, AdEventListener listener,
                             AdPlatform platform) {
        provider.showAd(activity, container, skipView, adId, listener, platform);
    }
}
