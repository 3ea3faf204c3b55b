/*
 * Receives Mp3DownloadTask callbacks and writes them into MusicPlayer's shared download fields. It
 * opens the partial file from the start once the buffer is ready. When the download ends, it
 * reopens the finished file at the current play position.
 */
package com.tormelin.player.media;

import android.util.Log;

import com.tormelin.download.Mp3DownloadTask;

class DownloadProgressListener implements Mp3DownloadTask.ProgressListener {
    final MusicPlayer host;

    DownloadProgressListener(MusicPlayer player) {
        this.host = player;
    }

    @Override
    public void onBufferReady(String filename, long fileSize) {
        if (MusicPlayer.DEBUG) {
            Log.e(MusicPlayer.TAG, "  downloadingg:" + filename + ",fileSize:"
                    + fileSize);
        }

        // Set before startFile so that the buffer monitor, the seek task and the completion check
        // compare against the real total.
        host.totalSize = fileSize;
        host.startFile(filename, 0);
    }

    @Override
    public void onFinished(String file) {

        if (MusicPlayer.DEBUG) {
            Log.e(MusicPlayer.TAG, "finish downloadingg:" + file
                    + ",playState:" + host.state);
        }
        host.downloading = false;
        // Setting downloadedSize to the total turns off the buffer monitor's check. downloading
        // false lets SeekTickTask seek without waiting.
        host.downloadedSize = host.totalSize;

        if (host.state == MusicPlayer.STATE_PLAYING) {
            host.pausePlayer();
        }
        host.savedPosition = host.player.getCurrentPosition();
        // Reopening refreshes lastPlayFileSize to the full size, so CompletionWrapper then passes
        // completion through to the wrapped listener.
        host.startFile(file, host.savedPosition);
        // With downloader null, the next play() sees an existing file and plays it locally.
        host.downloader = null;
        host.bufferThread = null;

    }

    @Override
    public void onProgress(long arg) {
        host.downloadedSize = arg;

    }

    @Override
    public void onFailed() {
        // Only the references are cleared; downloading and downloadActive keep their values.
        host.downloader = null;
        host.bufferThread = null;
    }

}
