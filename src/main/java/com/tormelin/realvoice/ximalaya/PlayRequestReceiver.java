/*
 * Listens for play-state requests about NotificationService's player. The operation and album id
 * come from two intent extras, and a missing operation reads as 0.
 */
package com.tormelin.realvoice.ximalaya;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tormelin.realvoice.receiver.MediaPlayReceiver;
import com.tormelin.realvoice.receiver.RequestPlayStateReceiver;

/**
 * Answers play-state requests: 0 reports the current playback, 1 stops the requested album.
 */
class PlayRequestReceiver extends RequestPlayStateReceiver {

    final NotificationService service;

    PlayRequestReceiver(NotificationService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int state = intent.getIntExtra("com.tormelin.media.request.opera", 0);
        String alertId = intent.getStringExtra("com.tormelin.media.request.id");
        if (state == 0) {
                        // Reports only while playing. It sends a playing notice, then a progress
                        // notice with the title, the cover, and a player action built from
                        // VOICE_PLAYER_ACTION_FORMAT with album id and cover URL. The notice also
                        // carries the current position and duration.
                        if (service.player != null && service.player.isPlaying()) {
                MediaPlayReceiver.notifyPlaying(context, "" + service.albumInfo.getAlbumId2());
                String action = String.format(XimalayaPlayerActivity.VOICE_PLAYER_ACTION_FORMAT,
                        service.albumInfo.getAlbumId2(), service.albumInfo.getCoverUrl());
                MediaPlayReceiver.notifyProgress(context, "" + service.albumInfo.getAlbumId2(),
                        service.albumInfo.getAlbumTitle(), service.albumInfo.getCoverUrl(), action,
                        service.player.getPlayCurrPositon(),
                        service.player.getDuration());
            }
        } else if (state == 1) {
                        // Stops only when the requested id equals the current album id as text.
                        // Operation values other than 0 and 1 are ignored.
                        if (service.player != null && TextUtils.equals(alertId, "" + service.albumInfo.getAlbumId2())) {
                service.player.stop();
            }
        }
    }
}
