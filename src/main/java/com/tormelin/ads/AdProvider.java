/*
 * Contract for an ad backend: initialise it with an app id, build banner views and AdBase ads for
 * an element and platform, show or bind ad views, report whether it is enabled, release its
 * resources and give its name.
 */
package com.tormelin.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface AdProvider {
    void init(Context context, String appId, String element);

    View createBannerView(Context context, int width, String height, int position);

    AdBase createAd(Context context, String element, AdPlatform platform, AdListener adListener, boolean preload);

    void showAd(Activity activity, ViewGroup rootView, View nativeAd, String event, AdEventListener adEventListener, AdPlatform platform);

    void bindView(View view, int width, String height);

    boolean isEnabled();

    void release();

    String getName();
}
