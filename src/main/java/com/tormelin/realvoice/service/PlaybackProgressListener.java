/*
 * Receives position, buffer and completion callbacks from the VoicePlayer. Positions go to the UI
 * when one is attached, and otherwise out as a progress broadcast in seconds. When a track
 * completes it either acts on an ended sleep timer or, if the AppUtil flag check passes, moves on
 * to the next chapter.
 */
package com.tormelin.realvoice.service;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.realvoice.RealVoiceActivity;
import com.tormelin.realvoice.VoicePlayer;
import com.tormelin.realvoice.receiver.MediaPlayReceiver;
import com.tormelin.util.AppUtil;

class PlaybackProgressListener implements VoicePlayer.VoicePlayerCallback {
    final VoiceManagerService service;

    PlaybackProgressListener(VoiceManagerService service) {
        this.service = service;
    }

    @Override
    public void onProgress(int duration) {
        if (this.service.listener != null) {
            this.service.listener.setDuration(duration);
        } else {
            try {
                // The argument is sent as the position and the player's own duration as the total,
                // both divided by 1000, so 125000 ms becomes 125. Any throwable, such as one from
                // an unset player, is logged rather than thrown.
                MediaPlayReceiver.notifyProgress(this.service, this.service.progressKey(), this.service.serviceState.bookName, this.service.serviceState.cover, String.format(VoiceManagerService.voicePlayerAction, new Object[]{this.service.bookId, this.service.isPremium ? 3 : 1}), duration / 1000, this.service.player.getDuration() / 1000);
            } catch (Throwable t) {
                Logger.error(t);
            }
        }

    }

    @Override
    public void onBufferUpdate(int duration) {
        if (this.service.listener != null) {
            this.service.listener.showVoiceLength(duration);
        }

    }

    @Override
    public void onCompletion() {
        // The sleep flag takes priority, so playNext never runs on a completion that ends a sleep
        // timer.
        if (this.service.sleepTimerEnded) {
            this.service.clearSleepEnd();
            if (this.service.listener == null) {
                // Without a UI the player is closed instead, so binder must be set here.
                this.service.binder.exit();
            } else {
                this.service.listener.setPlayState(RealVoiceActivity.PlayState.start);
                this.service.stopPlayback();
            }
        } else if (AppUtil.hasDelegateFlags(1223629, 3000)) {
            if (this.service.listener != null) {
                this.service.listener.setPlayState(RealVoiceActivity.PlayState.start);
            } else {
                // Without a UI, the notification is refreshed with the current chapter name and a
                // non-playing state before the next chapter starts.
                this.service.notification.update(this.service.bookId, this.service.serviceState.bookName, this.service.chapterInfo.name, false, this.service.isPremium);
            }

            if (this.service.binder != null) {
                this.service.binder.playNext();
            }

        }
    }
}
