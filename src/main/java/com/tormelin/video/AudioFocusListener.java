/*
 * Pauses and resumes the player view when the system's audio focus changes. All three loss codes
 * share one pause path and the two gain codes share one resume path; nothing is stored between
 * calls.
 */
package com.tormelin.video;

import android.media.AudioManager;

import com.tormelin.AppConfig;
import com.tormelin.BaseActivity;
import com.tormelin.changdulib.util.LogUtil;
import com.tormelin.common.ActivityStack;

class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

    /**
     * Player view whose player, pause overlay and context are read on every focus change.
     */
    final CustomExoPlayerView view;

    AudioFocusListener(CustomExoPlayerView view) {
        this.view = view;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // There is no break after the loss or transient-loss logs, so those cases run on into the
        // duck case and end in the same pause step.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
                if (AppConfig.debugLogEnabled)
                    LogUtil.error("==========AUDIOFOCUS_LOSS==============为避免与其他播放器混音，可将音乐暂停=======");
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (AppConfig.debugLogEnabled)
                    LogUtil.error("==========AUDIOFOCUS_LOSS_TRANSIENT==============可压低后台音量=======");
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (AppConfig.debugLogEnabled)
                    LogUtil.error("==========AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK==============或者关闭声音）凸显这个声音（比如短信提示音），=======");
                // Only a player that exists and is playing is paused, so a repeated loss does not
                // show the pause view again.
                if (view.player != null && view.isPlaying()) {
                    view.player.setPlayWhenReady(false);
                    view.showPauseView();
                }
                break;
            //重新获得焦点，且符合播放条件，开始播放
            case AudioManager.AUDIOFOCUS_GAIN:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                // Playback resumes only if the activity on top of the stack is the one hosting
                // this view, so focus regained while another screen is in front leaves the player
                // paused.
                BaseActivity topActivity = ActivityStack.getInstance().getCurrentActivity();
                if (view.player != null && topActivity == view.getContext()) {
                    view.hidePauseView();
                    view.player.setPlayWhenReady(true);
                }
            default:
                break;
        }
    }
}
