/*
 * Mirrors VoicePlayer state changes into the UI play state, the service's play state and media
 * broadcasts. activityListener on the service caches the last PlayState pushed to the UI, so
 * onStart and onBuffering skip repeats. errorOccurred stops buffering events after an error from
 * changing the UI until the next start, pause or play.
 */
package com.tormelin.realvoice.service;

import com.tormelin.common.ToastUtils;
import com.tormelin.realvoice.RealVoiceActivity;
import com.tormelin.realvoice.VoicePlayer;
import com.tormelin.realvoice.receiver.MediaPlayReceiver;

class PlaybackListener implements VoicePlayer.PlayerStateListener {
    boolean errorOccurred;
    final VoiceManagerService service;

    PlaybackListener(VoiceManagerService service) {
        this.service = service;
    }

    @Override
    public void onStart() {
        this.errorOccurred = false;
        // The cache is updated only when a UI is attached, so with none it keeps its old value.
        if (this.service.activityListener != RealVoiceActivity.PlayState.loadding && this.service.listener != null) {
            this.service.listener.setPlayState(RealVoiceActivity.PlayState.loadding);
            this.service.activityListener = RealVoiceActivity.PlayState.loadding;
        }

    }

    @Override
    public void onBuffering() {
        // This check skips the update after an error, or when the cached state is already pause.
        if (!this.errorOccurred && this.service.activityListener != RealVoiceActivity.PlayState.pause && this.service.listener != null) {
            this.service.listener.setPlayState(RealVoiceActivity.PlayState.pause);
            this.service.activityListener = RealVoiceActivity.PlayState.pause;
        }

    }

    @Override
    public void onPause() {
        this.errorOccurred = false;
        if (this.service.listener != null) {
            this.service.listener.setPlayState(RealVoiceActivity.PlayState.start);
            this.service.activityListener = RealVoiceActivity.PlayState.start;
        }

        // The service state and the broadcast are updated whether or not a UI is attached.
        this.service.updatePlayState(false);
        MediaPlayReceiver.notifyPaused(this.service.getApplicationContext(), true);
    }

    @Override
    public void onPlay() {
        this.errorOccurred = false;
        if (this.service.listener != null) {
            this.service.listener.setPlayState(RealVoiceActivity.PlayState.pause);
            this.service.activityListener = RealVoiceActivity.PlayState.pause;
        }

        this.service.updatePlayState(true);
        MediaPlayReceiver.notifyPlaying(this.service.getApplicationContext(), this.service.progressKey(), true);
    }

    @Override
    public void onPreparing() {
    }

    @Override
    public void onError(String errorMessage) {
        this.errorOccurred = true;
        if (this.service.listener != null) {
            this.service.listener.hideLoading();
            this.service.listener.setPlayState(RealVoiceActivity.PlayState.start);
            this.service.activityListener = RealVoiceActivity.PlayState.start;
        }

        MediaPlayReceiver.notifyPaused(this.service.getApplicationContext(), true);
        ToastUtils.showShort(errorMessage);
        // Clearing prepared stops EarphoneUnplugHandler from pausing the player until something
        // marks it prepared again.
        this.service.prepared = false;
        this.service.notification.hide();
    }
}
