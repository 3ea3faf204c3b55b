/*
 * Shows a locally stored splash image, posted from SplashActivity.showAd. It adds a full-size,
 * stretched ImageView to the activity's ad container and resets the timer text. It then starts the
 * presenter's countdown and schedules the timed jump through the activity.
 */
package com.tormelin.splash;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tormelin.R;
import com.tormelin.home.AdItem;
import com.tormelin.mvp.splash.SplashContract;

class SplashImageTask implements Runnable {

    final SplashActivity activity;
    final BitmapDrawable drawable;
    final AdItem adInfo;
    final boolean showSkip;


    SplashImageTask(SplashActivity activity, BitmapDrawable drawable, AdItem adInfo, boolean showSkip) {
        this.activity = activity;
        this.drawable = drawable;
        this.adInfo = adInfo;
        this.showSkip = showSkip;
    }

    @Override
    public void run() {
        ImageView adView = new ImageView(activity);
        adView.setScaleType(ImageView.ScaleType.FIT_XY);
        activity.adContainer.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        adView.setImageDrawable(drawable);
        adView.setOnTouchListener(new SplashTouchListener(this));
        // The platform icon is hidden only for skip-enabled images, which are level 1 in showAd.
        if (showSkip && activity.platformIcon != null) {
            activity.platformIcon.setVisibility(View.GONE);
        }
        activity.timerText.setText(R.string.jump_to);
        // Hides the loading view at once, since the delay is 0.
        activity.setSkipState(false, 0);
        ((SplashContract.SplashPresenter) activity.getPresenter()).startCountdown(adInfo.position);
        activity.setSkipVisible(true);
        // adInfo.position is taken as seconds: position 5 gives a 5000 ms jump, matching the
        // countdown started above, and position 0 falls back to 3000 ms in scheduleJump.
        activity.scheduleJump(adInfo.position * 1000L);
    }
}
