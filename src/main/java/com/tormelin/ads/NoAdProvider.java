/*
 * AdProvider in which every action method does nothing, every view, ad and name getter returns
 * null, and isEnabled still reports true.
 */
package com.tormelin.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class NoAdProvider implements AdProvider {

    @Override
    public void init(Context context, String appId, String element) {

    }

    @Override
    public View createBannerView(Context context, int width, String height, int position) {
        // Returns null rather than a view, so a caller must check before adding the result to a
        // layout.
        return null;
    }

    @Override
    public AdBase createAd(Context context, String element, AdPlatform platform, AdListener adListener, boolean preload) {
        return null;
    }

    @Override
    public void showAd(Activity activity, ViewGroup rootView, View nativeAd, String event, AdEventListener adEventListener, AdPlatform platform) {

    }

    @Override
    public void bindView(View view, int width, String height) {

    }

    /**
     * Reports enabled although nothing is shown, so callers that check isEnabled go on to call the
     * other methods and get nulls back.
     */
    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void release() {

    }

    @Override
    public String getName() {
        return null;
    }
}
