/*
 * A click handler that configures the share view with a new ShareChannelCallback and then toggles
 * the share panel, pausing the player while the panel is visible and resuming it once the panel is
 * hidden.
 */
package com.tormelin.video;

import android.view.View;

class ShareToggleClickListener implements View.OnClickListener {
    final SoundComicActivity activity;

    ShareToggleClickListener(SoundComicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The view is configured again on every click, with a new callback each time and the fixed
        // value 1001.
        activity.shareApi.configSharedView(activity.shareView, null, new ShareChannelCallback(this), 1001);
        activity.sharePanel.setVisibility(activity.sharePanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        // Visibility is read back after the toggle, so VISIBLE here means the panel has just been
        // opened.
        if (activity.sharePanel.getVisibility() == View.VISIBLE) {
            activity.playerView.pause();
        } else {
            activity.playerView.resume();
        }
    }

}
