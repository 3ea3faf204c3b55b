/*
 * Defers a platform splash ad by posting a SplashLaunchTask on the ad container, and provides a
 * callback that ignores ad events.
 */
package com.tormelin.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.ads.AdEventListener;
import com.tormelin.ads.AdPlatform;

public class SplashLauncher {

    /**
     * Posting on adContainer runs the task on that view's UI thread after delayMillis;
     * SplashActivity passes 500.
     */
    public static void launch(final Activity activity, final ViewGroup adContainer, final View skipView, final String adId, final AdEventListener callback, final AdPlatform config, final long delayMillis) {
        adContainer.postDelayed(
                new SplashLaunchTask(
                        activity,
                        adContainer,
                        skipView,
                        adId,
                        callback,
                        config
                ),
                delayMillis
        );
    }

    /**
     * Its five callbacks do nothing, for callers that need an AdEventListener but no reactions.
     */
    public static class NoOpCallback implements AdEventListener {

        @Override
        public void onStart() {
            // no-op
        }

        @Override
        public void onProgress(int progress) {

        }

        @Override
        public void onPause() {
            // no-op
        }

        @Override
        public void onEnd() {

        }

        @Override
        public void onTick(long millis) {

        }

    }
}
