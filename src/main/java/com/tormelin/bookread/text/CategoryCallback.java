/*
 * Ties each run of the gift animation to ReadRewardDialog, showing the dialog's animation layer
 * and then advancing the animate view's queue.
 */
package com.tormelin.bookread.text;

import android.view.animation.Animation;

/**
 * Follows the gift's flight in the reward dialog: the animation layer shows when it starts, and
 * the next queued animation plays when it ends.
 */
class CategoryCallback implements Animation.AnimationListener {
    private final ReadRewardDialog dialog;

    CategoryCallback(ReadRewardDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        dialog.showAnimate();
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Advancing only here chains the queued animations, so each one starts after the previous
        // one ends.
        dialog.views.animateView.playNext();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
