/*
 * Touch handler for the local splash image: when AppUtil.hasDelegateFlags accepts the view hash
 * with 2000, it passes the ad's imagePath to the presenter's onLoadError.
 */
package com.tormelin.splash;

import android.view.MotionEvent;
import android.view.View;

import com.tormelin.mvp.splash.SplashContract;
import com.tormelin.util.AppUtil;

class SplashTouchListener implements View.OnTouchListener {

    final SplashImageTask imageTask;


    SplashTouchListener(SplashImageTask imageTask) {
        this.imageTask = imageTask;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int hash = v.hashCode();

        if (AppUtil.hasDelegateFlags(hash, 2000)) {
            ((SplashContract.SplashPresenter) imageTask.activity.getPresenter()).onLoadError(imageTask.adInfo.imagePath);
        }
        // Returning true consumes every touch event on the image.
        return true;
    }
}
