/*
 * Drives playback of a partly downloaded MP3 from the callbacks of an Mp3DownloadTask, writing
 * straight into the package-private fields of the MusicPlayer it is given. The task first reports
 * the buffer ready, then progress, then either finish or failure. The PlaybackWatchdog reads the
 * bytesDownloaded and fileLength values set here to decide when to pause and resume.
 */
package com.tormelin.tts;

import com.tormelin.download.Mp3DownloadTask;

class MusicDownloadListener implements Mp3DownloadTask.ProgressListener {
		// waits for the media player, then starts playback
		final MusicPlayer player;
		MusicDownloadListener(MusicPlayer player)
		{
			this.player = player;
		}
        
        @Override
        public void onBufferReady(String bookID, long fileLength) 
        {
            // wait until the player has been created
        	while(player.isPlayerNull())
        	{
        		try {
					// Polls once a second, on the download task's thread, until the MusicPlayer
					// has created its MediaPlayer, because loadAndPlay does nothing while the
					// player is null.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
        	}
            // fileLength must be set before playback starts, since the watchdog and getProgress
            // divide by it to map playback time to bytes.
            player.fileLength = fileLength;
			// play the music
            player.loadAndPlay(bookID);
        }
        
        @Override
        public void onFinished(final String bookID) 
        {
			player.isDownloading = false;
			player.bytesDownloaded = player.fileLength;

			// When paused but not suspended, reloadFile swaps in the complete file at the current
			// position without starting playback.
			if (player.playState == BasePlayer.STATE_PAUSED && !player.isSuspended()) {
				player.reloadFile(bookID);
			} 
			else if (player.playState == BasePlayer.STATE_PAUSED && player.isSuspended()) 
			{
				player.loadAndPlay(bookID);
				player.duration = player.mediaPlayer.getDuration();
				// A suspended pause resumes just before the end; for example, a duration of 180000
				// ms seeks to 179000.
				player.mediaPlayer.seekTo(player.duration-1000);
				player.suspended = false;
			}
			else {
				player.pausePlayback();
				player.loadAndPlay(bookID);
			}

			// 读取时长
			player.duration = player.mediaPlayer.getDuration();
			// Clearing downloadTask lets a later startPlayback start a new download.
			player.downloadTask = null;
			player.progressRunnable = null;
			if (player.listener != null)
				player.listener.onReady();
		}
        
        @Override
        public void onProgress(long bytesRead) 
        {
        	// Only records the count; the watchdog reads it on its own one-second loop.
        	player.bytesDownloaded = bytesRead;
        }
        
        @Override
        public void onFailed()
        {
        	player.isDownloading = false;
        	player.downloadTask = null;
        	player.progressRunnable = null;
        	if (player.listener != null) {
				player.listener.onStopped();
			}
        }
    }
