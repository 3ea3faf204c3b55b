/*
 * When its animation ends, clears the activity's jumpInProgress flag, removes the animation from
 * the text view and calls setHEshow(false) on that view. Start and repeat events are ignored.
 */
package com.tormelin.bookread.text;

import android.view.animation.Animation;

class HeaderAnimationListener implements Animation.AnimationListener {
    final TextViewerActivity activity;

    HeaderAnimationListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.jumpInProgress = false;
        activity.textDraw.clearAnimation();
        activity.textDraw.setHEshow(false);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
