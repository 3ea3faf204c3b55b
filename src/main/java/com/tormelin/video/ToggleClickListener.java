/*
 * A click handler that shows or hides the share panel, pausing playback while it is open and
 * resuming once it closes; unlike ShareToggleClickListener, it does not configure the share view.
 */
package com.tormelin.video;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {
    final SoundComicActivity activity;
    ToggleClickListener(SoundComicActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        activity.sharePanel.setVisibility(activity.sharePanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        if (activity.sharePanel.getVisibility() == View.VISIBLE) {
            activity.playerView.pause();
        } else {
            activity.playerView.resume();
        }
    }

}
