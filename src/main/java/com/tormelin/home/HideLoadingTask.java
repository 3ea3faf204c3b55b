/*
 * Hides AdvManager2's loading view, if it is still visible, once the minimum display delay set in
 * SplashAdCallback.onPause has passed.
 */
package com.tormelin.home;

import android.view.View;

class HideLoadingTask implements Runnable
{
    final SplashAdCallback callback;

    HideLoadingTask(SplashAdCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void run()
    {
        if (callback.adManager.loadingView != null && callback.adManager.loadingView.getVisibility() == View.VISIBLE)
        {
            callback.adManager.loadingView.setVisibility(View.GONE);
        }
    }
}
