/*
 * Turns ExoPlayer events into changes on the player view and calls to its PlayerListener. Loading
 * changes toggle the spinner, state changes with playWhenReady set hide or show the pause view,
 * and errors go to the no-network view and the listener.
 */
package com.tormelin.video;

import com.tormelin.AppConfig;
import com.tormelin.changdulib.util.LogUtil;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;

class PlayerEventListener implements ExoPlayer.EventListener {

    final CustomExoPlayerView view;

    PlayerEventListener(CustomExoPlayerView view) {
        this.view = view;
    }

    @Override
    public void onTimelineChanged(com.google.android.exoplayer2.Timeline v, Object o1) {
    }

    @Override
    public void onTracksChanged(com.google.android.exoplayer2.source.TrackGroupArray af, com.google.android.exoplayer2.trackselection.TrackSelectionArray i) {
    }

    /**
     * The spinner is shown only when the player is not already playing, so buffering ahead during
     * playback does not cover the video.
     */
    @Override
    public void onLoadingChanged(boolean b) {
        // Hide the progress bar.
        if (!b) {
            view.hideLoading();
        } else {
            // Show progress bar.
            if (!view.isPlaying()) {
                view.showLoading();
            }
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (AppConfig.debugLogEnabled) LogUtil.error("==================playWhenReady=" + playWhenReady + "=======================playbackState=" + playbackState);
        // State changes while playback is not requested are ignored, so a paused player keeps its
        // pause view.
        if (playWhenReady) {
            switch (playbackState) {
                // The ended state tells the listener, whose presenter advances to the next chapter, and
                // shows the pause view.
                case ExoPlayer.STATE_ENDED:
                    if (view.listener != null) {
                        view.listener.onPlayerReady();
                    }
                    view.showPauseView();
                    break;
                // Idle falls into the ready branch but skips the focus request and spinner delay,
                // only hiding the pause view.
                case ExoPlayer.STATE_IDLE:
                case ExoPlayer.STATE_READY:
                    // The ready state also requests audio focus, then hides the spinner 500 ms later.
                    if (playbackState == ExoPlayer.STATE_READY) {
                        view.requestAudioFocus3();
                        view.postDelayed(new DelayedRenderRunnable(PlayerEventListener.this), 500);
                    }
                    view.hidePauseView();
                    break;
            }
        }
    }

    @Override
    public void onPositionDiscontinuity() {
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // A null error is ignored; otherwise the listener receives the error message.
        if (null != error) {
            if (AppConfig.debugLogEnabled) {
                String errorMessage = error.getMessage();
                LogUtil.error("============================onPlayerError" + error);
                LogUtil.error("============================message" + errorMessage);
            }
            // A source exception switches the view to its no-network state.
            if (error.getSourceException() != null) {
                view.showNotNet();
            }
            if (view.listener != null) {
                view.listener.onError(error.getMessage());
            }
        }
    }
}
