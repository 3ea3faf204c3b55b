/*
 * Mirrors the audio SDK's player events into a XimalayaPlayerActivity by writing its fields and
 * views directly. Buffering events toggle the seek bar, the loading view and the play button.
 * Play, pause, stop, completion and error events swap the play button image, and progress events
 * update the time labels and the seek bar. A sound switch resets the buffered-position tracker and
 * records position 0 for the previous item. For a Track it also copies the announcer, title and
 * order number into the activity and saves the order number per album.
 */
package com.tormelin.realvoice.ximalaya;

import android.util.Log;
import android.view.View;

import com.tormelin.ApplicationInit;
import com.tormelin.AppConfig;
import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;
import com.ximalaya.ting.android.opensdk.util.SharedPreferencesUtil;

class XimalayaPlayerStatusListener implements IXmPlayerStatusListener {

    final XimalayaPlayerActivity activity;

    XimalayaPlayerStatusListener(XimalayaPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSoundPrepared() {
        // The seek bar is enabled once the sound is prepared, as in onBufferingStop;
        // onBufferingStart disables it.
        if (activity.seekBar != null) {
            activity.seekBar.setEnabled(true);
        }
        activity.updatePrevNextButtons();
    }

    @Override
    public void onSoundSwitch(PlayableModel lastModel, PlayableModel curModel) {
        if (AppConfig.debugLogEnabled) {
            Log.e("XimalayaPlayerActivity", "onSoundSwitch");
        }
        // orderKey holds the highest buffered position reported by onBufferProgress, and starts
        // again from 0 for each new sound.
        activity.orderKey = 0;
        if (activity.playbackManager != null) {
            activity.playbackManager.refreshPlayState();
        }
        // Without a player manager the rest is skipped, including the history update and the info
        // refresh for the new item.
        if (activity.playerManager == null) {
            return;
        }
        // A null current model means nothing is left to play, so the notification is refreshed and
        // playback stopped. The lastModel handling below still runs.
        if (curModel == null) {
            if (activity.playbackManager != null) {
                activity.playbackManager.refreshNotification();
            }
            activity.playerManager.stop();
        }
        if (lastModel != null) {
            // Stores position 0 for the previous item's data id through setHistoryPos.
            activity.playerManager.setHistoryPos(lastModel.getDataId(), 0);
        }
        if (curModel != null) {
            activity.resetProgressUi();
            if (curModel instanceof Track) {
                Track track = (Track) curModel;
                activity.announcerName = track.getAnnouncer().getNickname();
                activity.trackTitle = track.getTrackTitle();
                activity.chapterIndex = track.getOrderNum();
                if (AppConfig.debugLogEnabled) {
                    Log.e("XimalayaPlayerActivity", "onSoundSwitch, mCurrentChapterIndex=" + activity.chapterIndex);
                }
                // The chapter index is saved under the album id as a string key. For example,
                // album 1234 at order number 7 stores 7 under "1234".
                SharedPreferencesUtil.getInstance(ApplicationInit.appContext).saveInt("" + activity.albumId, activity.chapterIndex);
                activity.bindInfoViews();
            } else if (curModel instanceof Schedule) {
            } else if (curModel instanceof Radio) {
            }
        }
        activity.updatePrevNextButtons();
    }

    @Override
    public void onPlayStop() {
        if (activity.playbackManager != null) {
            activity.playbackManager.refreshPlayState();
        }
        if (AppConfig.debugLogEnabled) {
            Log.e("XimalayaPlayerActivity", "onPlayStop");
        }
        if (activity.playButton != null) {
            activity.playButton.setBackgroundResource(R.drawable.voice_start);
            activity.playButton.setVisibility(View.VISIBLE);
        }
        if (activity.loadingView != null) {
            activity.loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPlayStart() {
        if (AppConfig.debugLogEnabled) {
            Log.e("XimalayaPlayerActivity", "onPlayStart");
        }
        if (activity.playButton != null) {
            activity.playButton.setBackgroundResource(R.drawable.voice_pause);
        }
    }

    @Override
    public void onPlayProgress(int currPos, int duration) {
        if (activity.playerManager != null) {
            activity.currentPositionText.setText(XimalayaPlayerActivity.formatDuration((long) currPos));
            activity.totalPositionText.setText(XimalayaPlayerActivity.formatDuration((long) duration));
            // This fires on every progress tick within the last 2000 units of the duration, so
            // updatePlayPosition can run several times near the end.
            if (duration - currPos < 2000 && activity.playbackManager != null) {
                activity.playbackManager.updatePlayPosition();
            }
            if (activity.autoPlay && duration != 0) {
                // Converts the position to a percentage: 30000 of 120000 gives 25. The duration
                // check avoids dividing by zero, and the seek bar follows playback only when
                // autoPlay is set.
                float ratio = (float) (currPos * 100) / duration;
                activity.seekBar.setProgress((int) ratio);
            }
        }
    }

    @Override
    public void onPlayPause() {
        if (activity.playbackManager != null) {
            activity.playbackManager.refreshPlayState();
        }
        if (AppConfig.debugLogEnabled) {
            Log.e("XimalayaPlayerActivity", "onPlayPause");
        }
        if (activity.playButton != null) {
            activity.playButton.setBackgroundResource(R.drawable.voice_start);
            activity.playButton.setVisibility(View.VISIBLE);
        }
        if (activity.loadingView != null) {
            activity.loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSoundPlayComplete() {
        if (AppConfig.debugLogEnabled) {
            Log.e("XimalayaPlayerActivity", "onSoundPlayComplete");
        }
        if (activity.playButton != null) {
            activity.playButton.setBackgroundResource(R.drawable.voice_start);
        }
    }

    @Override
    public boolean onError(XmPlayerException e) {
        if (AppConfig.debugLogEnabled) {
            Log.e("XimalayaPlayerActivity", "onError");
        }
        ToastUtils.showResShort(R.string.network_anomaly);
        if (activity.playButton != null) {
            activity.playButton.setBackgroundResource(R.drawable.voice_start);
            activity.playButton.setVisibility(View.VISIBLE);
        }
        if (activity.loadingView != null) {
            activity.loadingView.setVisibility(View.GONE);
        }
        // Returns true to the SDK after showing a network toast and restoring the play button.
        return true;
    }

    @Override
    public void onBufferProgress(int position) {
        if (AppConfig.debugLogEnabled) {
            Log.e("XimalayaPlayerActivity", "onBufferProgress : " + position);
        }
        // Keeps the largest buffer position seen since the last sound switch, while the seek bar's
        // secondary progress shows the latest one.
        activity.orderKey = Math.max(activity.orderKey, position);
        if (activity.seekBar != null) {
            activity.seekBar.setSecondaryProgress(position);
        }
    }

    @Override
    public void onBufferingStart() {
        if (AppConfig.debugLogEnabled) {
            Log.e("XimalayaPlayerActivity", "onBufferingStart");
        }
        // While buffering, seeking is disabled and the loading view replaces the play button;
        // onBufferingStop reverses all three.
        if (activity.seekBar != null) {
            activity.seekBar.setEnabled(false);
        }
        if (activity.loadingView != null) {
            activity.loadingView.setVisibility(View.VISIBLE);
        }
        if (activity.playButton != null) {
            activity.playButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBufferingStop() {
        if (AppConfig.debugLogEnabled) {
            Log.e("XimalayaPlayerActivity", "onBufferingStop");
        }
        if (activity.seekBar != null) {
            activity.seekBar.setEnabled(true);
        }
        if (activity.loadingView != null) {
            activity.loadingView.setVisibility(View.GONE);
        }
        if (activity.playButton != null) {
            activity.playButton.setVisibility(View.VISIBLE);
        }
    }
}
