/*
 * Turns MusicPlayer's message codes into PlayerStateListener calls on the handler's thread: 1
 * calls onStart, 2 onPause and 3 onPlay. Other codes, or a null listener, are ignored.
 */
package com.tormelin.player.media;

import android.os.Handler;
import android.os.Message;

/**
 * 
 * <p>
 * 消息处理Handler
 * </p>
 * 
 */
class PlaybackEventHandler extends Handler {
    final MusicPlayer host;

    PlaybackEventHandler(MusicPlayer host) {
        this.host = host;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        // The case numbers must match MSG_PLAYING, MSG_PAUSED and MSG_STOPPED in MusicPlayer.
        case 1:
            if (host.listener != null)
                host.listener.onStart();
            break;
        case 2:
            if (host.listener != null)
                host.listener.onPause();
            break;
        case 3:
            if (host.listener != null)
                host.listener.onPlay();
            break;
        default:
            break;
        }
    }

}
