/*
 * Reacts to audio focus changes for the voice service. On a gain it resumes the player, broadcasts
 * that playback is running and marks the service as playing. On any loss it pauses a playing
 * player and reports the paused state in the same two ways. The debug lines print only when
 * AppConfig.debugLogEnabled is set.
 */
package com.tormelin.realvoice.service;

import android.media.AudioManager;

import com.tormelin.AppConfig;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.realvoice.receiver.MediaPlayReceiver;

class AudioFocusHandler implements AudioManager.OnAudioFocusChangeListener {
    final VoiceManagerService service;

    AudioFocusHandler(VoiceManagerService service) {
        this.service = service;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (AppConfig.debugLogEnabled)
            Logger.error("==========STREAM_MUSIC==============焦点处理=======");
        // The numbers are the AudioManager focus constants: 1 and 2 are the permanent and
        // transient gains, and -1, -2 and -3 are the permanent, transient and ducking losses.
        switch(focusChange) {
            case 1:
            case 2:
                if(AppConfig.debugLogEnabled)
                    Logger.error("==========AUDIOFOCUS_GAIN==============恢复后台音量的操作=======");
                // The broadcast and state update below run even when no player exists.
                if(service.player != null) {
                    service.player.resumePlayback();
                }

                MediaPlayReceiver.notifyPlaying(service.getApplicationContext(), service.progressKey(), true);
                service.updatePlayState(true);
                break;
            // There is no break here, so -1 and -2 fall through to the -3 branch and every loss,
            // ducking included, pauses playback rather than lowering the volume.
            case -1:
                if(AppConfig.debugLogEnabled)
                    Logger.error("==========AUDIOFOCUS_LOSS==============为避免与其他播放器混音，可将音乐暂停=======");
            case -2:
                if(AppConfig.debugLogEnabled)
                    Logger.error("==========AUDIOFOCUS_LOSS_TRANSIENT==============可压低后台音量=======");
            case -3:
                if(AppConfig.debugLogEnabled)
                    Logger.error("==========AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK==============或者关闭声音）凸显这个声音（比如短信提示音），=======");
                // The isPlaying check keeps a loss that arrives while already paused from sending
                // another paused broadcast.
                if(service.player != null && service.player.isPlaying()) {
                    service.player.pausePlayback();
                    MediaPlayReceiver.notifyPlaying(service.getApplicationContext(), service.progressKey(), false);
                    service.updatePlayState(false);
                }
        }

    }
}
