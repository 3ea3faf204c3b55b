/*
 * Lets other components query or close voice playback through a broadcast carrying an operation
 * code and an optional request id. Status replies are built from the player's position and
 * duration and the book state held in serviceState.
 */
package com.tormelin.realvoice.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tormelin.AppConfig;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.realvoice.receiver.MediaPlayReceiver;
import com.tormelin.realvoice.receiver.RequestPlayStateReceiver;

/**
 * Answers outside queries about the play state: opera 0 reports status, opera 1 closes the player.
 */
class MediaRequestReceiver extends RequestPlayStateReceiver {
    final VoiceManagerService service;

    MediaRequestReceiver(VoiceManagerService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AppConfig.debugLogEnabled) {
            Logger.error("============================================" + intent.getAction());
        }

        int opera = intent.getIntExtra("com.tormelin.media.request.opera", 0);
        String requestId = intent.getStringExtra("com.tormelin.media.request.id");
        // Status is broadcast only while playing, so a paused or missing player gets no reply at
        // all.
        if (opera == 0) {
            if (this.service.player != null && this.service.player.isPlaying()) {
                MediaPlayReceiver.notifyPlaying(context, this.service.progressKey(), true);
                // Times go out in seconds, so a position of 83500 ms is sent as 83. The action
                // string is voicePlayerAction filled with the book id and 3 for premium books, or
                // 1 otherwise.
                MediaPlayReceiver.notifyProgress(this.service, this.service.progressKey(), this.service.serviceState.bookName, this.service.serviceState.cover, String.format(VoiceManagerService.voicePlayerAction, this.service.bookId, this.service.isPremium ? 3 : 1), this.service.player.getCurrentPosition() / 1000, this.service.player.getDuration() / 1000);
            }
        } else if (opera == 1 && (TextUtils.isEmpty(requestId) || this.service.progressKey().equalsIgnoreCase(requestId)) && this.service.binder != null) {
            // This runs when no id was given or the id matches progressKey ignoring case, and only
            // if a binder exists; any other opera value does nothing.
            this.service.binder.exit();
        }

    }
}
