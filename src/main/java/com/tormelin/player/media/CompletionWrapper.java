/*
 * Intercepts MediaPlayer completion so that running off the end of a partly downloaded file
 * reopens it at the same spot instead of ending the track. The wrapped listener is called only
 * when the file last opened held at least nine tenths of totalSize.
 */
package com.tormelin.player.media;

import android.media.MediaPlayer;
import android.util.Log;

import com.tormelin.AppConfig;

class CompletionWrapper implements MediaPlayer.OnCompletionListener {
    final MusicPlayer player;
    final MediaPlayer.OnCompletionListener listener;

    CompletionWrapper(MusicPlayer player, MediaPlayer.OnCompletionListener listener) {
        this.player = player;
        this.listener = listener;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Read before the reset, because the reset would lose the position where the partial data
        // ran out.
        int seekToPosition = mp.getCurrentPosition();

        if (AppConfig.debugLogEnabled) {
            Log.e(MusicPlayer.TAG, "mp." + seekToPosition + ",mp.duration:"
                    + mp.getDuration());
        }

        // Uses integer math. With totalSize 1000000 the limit is 900000, so a file opened at
        // 600000 bytes is reopened. While totalSize is still 0 the test is false and completion
        // passes through.
        if (player.lastPlayFileSize < player.totalSize * 9 / 10) {
            // 重新开始播放新文件
            player.resetMediaPlayer();
            if (AppConfig.debugLogEnabled) {
                Log.e(MusicPlayer.TAG, "playTime:" + player.duration
                        + ",lastPlayFileSize:" + player.lastPlayFileSize
                        + ",totalSize:" + player.totalSize
                        + ", seekToPosition:" + seekToPosition);
            }
            // The file has grown since it was opened, so playback continues past the old end.
            player.startPlayback(seekToPosition);
        } else {
            listener.onCompletion(mp);
        }
    }
}
