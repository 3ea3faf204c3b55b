/*
 * Connects the player view's callbacks to the sound comic activity: ended playback moves to the
 * next chapter, errors show a toast, the size button toggles fullscreen, and touches in fullscreen
 * toggle the navigation bar.
 */
package com.tormelin.video;

import android.view.WindowManager;

import com.tormelin.common.ToastUtils;

class SoundComicPlayerListener implements CustomExoPlayerView.PlayerListener {

    final SoundComicActivity activity;

    SoundComicPlayerListener(SoundComicActivity activity) {
        this.activity = activity;
    }

    /**
     * Called from the ended state in PlayerEventListener, so finishing a chapter starts the next
     * one.
     */
    @Override
    public void onPlayerReady() {
        activity.getPresenter().playNext();
    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onPlayed() {

    }

    @Override
    public void onError(String msg) {
        ToastUtils.showShort(msg);
    }

    /**
     * The size button on the player routes through the activity so it can update its own
     * fullscreen state.
     */
    @Override
    public void onSizeChanged() {
        activity.toggleFullScreen();
    }

    @Override
    public void onTouched() {
        // Outside fullscreen a touch does nothing here. Inside it, a visible bar is hidden and
        // FLAG_FORCE_NOT_FULLSCREEN cleared; a hidden bar is shown and the flag added.
        if (activity.isFullScreen) {
            boolean isShow = activity.playerView.isNavigationBarVisible();
            activity.playerView.setNavigationBarGone(isShow);
            if (!isShow) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }
        }
    }
}
