/*
 * Polls a MusicPlayer once a second for as long as its downloadActive flag stays true. It pauses
 * playback when the play position nears the end of the downloaded bytes, and resumes it once
 * enough is buffered again. It acts only when no seek is pending, because SeekTickTask handles
 * buffering for seeks.
 */
package com.tormelin.player.media;


class BufferMonitorThread implements Runnable {
    final MusicPlayer host;

    BufferMonitorThread(MusicPlayer host) {
        this.host = host;
    }

    @Override
    public void run() {
        while (host.downloadActive) {
            try {
                // An interrupt is only printed, and the loop keeps running until downloadActive is
                // false.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Zero sizes mean the download has not reported yet, so the check still runs. A
            // completely downloaded file skips it.
            if ((host.downloadedSize == 0 || host.totalSize == 0 ||

            host.downloadedSize < host.totalSize)) {
                if (MusicPlayer.NO_SEEK == host.seekTarget
                        && (host.state == PlayerBase.STATE_PLAYING
                                || host.state == PlayerBase.STATE_PAUSED)) {
                    // Bytes are assumed to grow linearly with time. For example, 30000 ms into a
                    // 300000 ms track of 5000000 bytes maps to offset 500000.
                    long playPostitionFileSize = (long) (host.player
                            .getCurrentPosition() * 1.0f * host.totalSize / host.duration);
                    // Pauses when the position is within 51200 bytes of downloadedSize, unless the
                    // opened file already held the whole track. notifyPlayStarted then posts
                    // message 1, which reaches the listener as onStart.
                    if (host.state == PlayerBase.STATE_PLAYING) {
                        // 播放位置接近已下载部分时暂停等待缓冲
                        if (host.lastPlayFileSize < host.totalSize
                                && playPostitionFileSize >= host.downloadedSize
                                        - MusicPlayer.DOWNLOAD_BUFFER_SIZE) {
                            host.pausePlayer();
                            host.notifyPlayStarted();
                        }
                    } else if (host.state == PlayerBase.STATE_PAUSED
                            && !host.paused2) {
                        // 缓冲足够后恢复播放
                        if ((host.downloadedSize
                                - MusicPlayer.DOWNLOAD_BUFFER_SIZE > playPostitionFileSize)) {
                            // paused2 marks a user pause, and this loop never undoes it. The
                            // resume test is the exact opposite of the pause test, so there is no
                            // gap between them.
                            host.resumePlayer();
                        }
                    }

                }
            }
        }
    }
}
