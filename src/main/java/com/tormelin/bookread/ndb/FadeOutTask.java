/*
 * Task that hides the comic viewer's jump label with a half-second fade when the label is showing.
 */
package com.tormelin.bookread.ndb;

import android.view.View;
import android.view.animation.AlphaAnimation;

import com.tormelin.payment.PaymentTask;

class FadeOutTask extends PaymentTask {
    final ComicActivity activity;

    FadeOutTask(ComicActivity owner) {
        activity = owner;
    }

    @Override
    public void run() {
        // The null check covers a label not yet created; the visibility check stops an already
        // hidden label from fading again.
        if (activity.jumpLabel != null && activity.jumpLabel.getVisibility() == View.VISIBLE) {
            AlphaAnimation fadeOut = new AlphaAnimation(1.0F, 0.0F);
            fadeOut.setDuration(500L);
            activity.jumpLabel.startAnimation(fadeOut);
            activity.jumpLabel.setVisibility(View.GONE);
        }
    }
}
