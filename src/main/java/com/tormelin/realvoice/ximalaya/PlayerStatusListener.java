/*
 * Bridges SDK player events into the controller: sound changes, play, pause and stop refresh the
 * clock state and the notification, and progress ticks are broadcast with the stored track info.
 * Only Track models update the notification; schedules and radio are accepted and ignored. Most
 * handlers return early while the service or player manager is unset, since the notification calls
 * need the bound service.
 */
package com.tormelin.realvoice.ximalaya;

import android.util.Log;

import com.tormelin.AppConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.realvoice.receiver.MediaPlayReceiver;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;
import com.ximalaya.ting.android.opensdk.util.SharedPreferencesUtil;

class PlayerStatusListener implements IXmPlayerStatusListener {

    final XimalayaPlaybackController owner;

    PlayerStatusListener(XimalayaPlaybackController owner) {
        this.owner = owner;
    }

    @Override
    public void onSoundPrepared() {
    }

    @Override
    public void onSoundSwitch(PlayableModel lastModel, PlayableModel model) {
        // The clock reset can run before the null checks because refreshPlayState itself skips
        // when no service is bound.
        owner.refreshPlayState();
        if (owner.service == null || owner.playerManager == null) {
            return;
        }

        // A null next model clears the notification ticks and stops the player; the steps below
        // still run for the previous model.
        if (model == null) {
            owner.refreshNotification();
            owner.playerManager.stop();
        }

        // The previous sound's saved history position is reset to 0 by its data id.
        if (lastModel != null) {
            long dataId = lastModel.getDataId();
            owner.playerManager.setHistoryPos(dataId, 0);
        }

        if (model != null) {
            if (model instanceof Track) {
                Track track = (Track) model;
                // The track's order number is saved in the SDK preferences under the album id as a
                // string, e.g. key "12345".
                SharedPreferencesUtil.getInstance(ApplicationInit.appContext).saveInt("" + track.getAlbum().getAlbumId(), track.getOrderNum());
                if (AppConfig.debugLogEnabled)
                    Log.e("NotificationManager", "NotificationManager-onSoundSwitch,info.getAlbum().getAlbumId()="
                            + track.getAlbum().getAlbumId() + ",mCurrentChapterIndex=" + track.getOrderNum());

                // Inside this branch the model is never null, so the flag is always the player's
                // isPlaying.
                owner.service.updateNotification(track.getTrackTitle(), track.getAlbum().getAlbumTitle(), model == null ? false : owner.playerManager.isPlaying());
            } else if (model instanceof Schedule) {
            } else if (model instanceof Radio) {
            }
        }
    }

    @Override
    public void onPlayStart() {
        if (owner.service == null || owner.playerManager == null) {
            return;
        }
        // Titles come from the player's current sound, not from the controller's stored track
        // info.
        PlayableModel info = owner.playerManager.getCurrSound();
        if (info != null) {
            if (info instanceof Track) {
                Track track = (Track) info;
                owner.service.updateNotification(track.getTrackTitle(), track.getAlbum().getAlbumTitle(), owner.playerManager.isPlaying());
            } else if (info instanceof Schedule) {
            } else if (info instanceof Radio) {
            }
        }
    }

    @Override
    public void onPlayPause() {
        owner.refreshPlayState();
        if (owner.service == null || owner.playerManager == null) {
            return;
        }
        PlayableModel info = owner.playerManager.getCurrSound();
        if (info != null) {
            if (info instanceof Track) {
                Track track = (Track) info;
                owner.service.updateNotification(track.getTrackTitle(), track.getAlbum().getAlbumTitle(), owner.playerManager.isPlaying());
            } else if (info instanceof Schedule) {
            } else if (info instanceof Radio) {
            }
        }
    }

    @Override
    public void onPlayStop() {
        owner.refreshPlayState();
        if (owner.service != null) {
            // If the service still reports playing, only the listener is removed and the
            // notification dismissed; otherwise the player and the service are fully released and
            // unbound.
            if (owner.service.isPlaying()) {
                owner.stopListening();
            } else {
                owner.release();
            }
        }
    }

    @Override
    public void onSoundPlayComplete() {
    }

    @Override
    public boolean onError(XmPlayerException exception) {
        return true;
    }

    @Override
    public void onBufferingStart() {
    }

    @Override
    public void onBufferingStop() {
    }

    @Override
    public void onBufferProgress(int percent) {
    }

    @Override
    public void onPlayProgress(int currPos, int duration) {
        // close to the end of the track
        if (duration - currPos < 2000) {
            // E.g. duration 300000 and position 298500 leave 1500, under 2000, so the clock end
            // check runs on every tick in that last stretch.
            owner.updatePlayPosition();
        }

        // Positions are divided by 1000 before broadcasting, e.g. 125400 becomes 125, and the
        // action string is built from the album id and track title with the activity's format.
        if (owner.trackInfo != null) {
            MediaPlayReceiver.notifyProgress(owner.context, "" + owner.trackInfo.albumId,
                    owner.trackInfo.getAlbumTitle(), owner.trackInfo.getTrackTitle(),
                    String.format(XimalayaPlayerActivity.VOICE_PLAYER_ACTION_FORMAT, owner.trackInfo.getAlbumId2(), owner.trackInfo.trackTitle), currPos / 1000, duration / 1000);
        }
    }
}
