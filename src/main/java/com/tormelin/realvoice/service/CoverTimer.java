/*
 * Counts down to stopping playback. Each tick sets the UI title to the remaining whole seconds, so
 * 65400 ms left shows "65". When the countdown ends it clears the title and stops playback, or
 * exits through the binder when no UI is attached, then broadcasts a paused state and stops the
 * service.
 */
package com.tormelin.realvoice.service;

import android.os.CountDownTimer;

import com.tormelin.realvoice.receiver.MediaPlayReceiver;

class CoverTimer extends CountDownTimer {
    final VoiceManagerService.ServiceBinder holder;

    CoverTimer(VoiceManagerService.ServiceBinder holder, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.holder = holder;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (this.holder.service.listener != null) {
            this.holder.service.listener.setTitle(String.valueOf(millisUntilFinished / 1000L));
        }

    }

    @Override
    public void onFinish() {
        if (this.holder.service.listener != null) {
            this.holder.service.listener.setTitle("");
            this.holder.service.stopPlayback();
        } else {
            this.holder.exit();
        }

        MediaPlayReceiver.notifyPaused(this.holder.service, true);
        this.holder.service.stopSelf();
    }
}
