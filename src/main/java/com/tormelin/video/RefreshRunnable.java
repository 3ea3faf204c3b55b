/*
 * A Runnable that shows the activity's expand button only when the description can expand, hiding
 * it with GONE otherwise, and then refreshes the button's state.
 */
package com.tormelin.video;

import android.view.View;

class RefreshRunnable implements Runnable {
    final SoundComicActivity activity;
    RefreshRunnable(SoundComicActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        activity.expandButton.setVisibility(activity.description.isExpandable() ? View.VISIBLE : View.GONE);
        activity.updateExpandButton();
    }

}
