/*
 * Hides the activity's loading view when an animation starts. At the end it keeps the view hidden
 * if activity.rewarding is true, which RewardCoinListener sets after a successful response, and
 * shows it otherwise.
 */
package com.tormelin.bookread.text;

import android.view.View;
import android.view.animation.Animation;

class RewardAnimationListener implements Animation.AnimationListener {
    final DeatilRewardActivity activity;

    RewardAnimationListener(DeatilRewardActivity a) {
        activity = a;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        activity.views.loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (activity.rewarding) {
            activity.views.loadingView.setVisibility(View.GONE);
        } else {
            activity.views.loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
