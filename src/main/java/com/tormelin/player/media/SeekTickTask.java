/*
 * Carries out a MusicPlayer's pending seek once the player is prepared and the needed bytes are
 * downloaded. Until then it reschedules itself on the host's handler every second. For a finished
 * file it seeks at once. While downloading, it converts the target time to a byte offset and then
 * either waits, reopens the grown file, or seeks.
 */
package com.tormelin.player.media;

import android.util.Log;

class SeekTickTask implements Runnable {
    final MusicPlayer host;

    SeekTickTask(MusicPlayer host) {
        this.host = host;
    }

    @Override
    public void run() {
        if (host.prepared && host.seekTarget != MusicPlayer.NO_SEEK) {
            // A target past the end is clamped to one second before the end.
            if (host.seekTarget >= host.duration) {
                host.seekTarget = host.duration - 1000;
            }

            // When the download is finished, every byte is on disk, so the seek needs no buffering
            // check.
            if (!host.downloading)// 文件已下载完成
            {
                host.player.seekTo(host.seekTarget);
                host.seekTarget = MusicPlayer.NO_SEEK;
                host.startPlayer();
            } else {
                long seekToFileSize = 0;
                if (host.duration <= 0) {
                    seekToFileSize = 0;
                } else {
                    // For example, a target of 60000 ms in a 3000000-byte track of 180000 ms gives
                    // offset 1000000. The multiplication is done in long, because totalSize is a
                    // long.
                    seekToFileSize = ((host.seekTarget * host.totalSize) / host.duration);
                }
                // 已下载部分不能满足要求
                if (host.downloadedSize < seekToFileSize
                        + MusicPlayer.DOWNLOAD_BUFFER_SIZE) {
                    // Waits until downloadedSize reaches the offset plus 51200, which is 1051200
                    // in the example. Meanwhile the player is paused, message 1 is posted and the
                    // check repeats every second.
                    host.pausePlayer();
                    host.notifyPlayStarted();
                    host.handler.postDelayed(this, 1000);
                    return;
                } else {
                    if (host.lastPlayFileSize < seekToFileSize
                            + MusicPlayer.DOWNLOAD_BUFFER_SIZE) {// 需要重新播放临时文件

                        // Enough is downloaded, but the opened file was shorter than needed. The
                        // file is reopened through resumeFromTempFile, and the next run does the
                        // actual seek.
                        host.resumeFromTempFile();
                        host.handler.postDelayed(this, 1000);

                    } else {
                        if (MusicPlayer.DEBUG) {
                            Log.e(MusicPlayer.TAG, "real seek  to...."
                                    + host.seekTarget + ",downloadSize:"
                                    + host.downloadedSize + ",totalSize:"
                                    + host.totalSize + ",seekToFileSize:"
                                    + seekToFileSize + ",lastPlayFileSize:"
                                    + host.lastPlayFileSize);
                        }
                        host.player.seekTo(host.seekTarget);
                        host.seekTarget = MusicPlayer.NO_SEEK;
                        // startPlayer only starts playback if it is not already playing.
                        host.startPlayer();
                    }

                }

            }

        } else {
            // This also reposts when no seek is pending, so the task keeps running each second
            // until scheduleSeek or cancelSeek removes it.
            host.handler.postDelayed(this, 1000);
        }
    }
}
