/*
 * Runs on its own thread during a download, checking each second whether playback has caught up
 * with the downloaded bytes. It pauses and shows the waiting dialog when it has, and resumes when
 * enough has arrived. It reads and writes MusicPlayer's package-private fields, which
 * MusicDownloadListener updates from the download thread. The loop ends when the download
 * completes, when downloadPending is cleared, or after repeated waits.
 */
package com.tormelin.tts;

class PlaybackWatchdog implements Runnable {
		final MusicPlayer player;
		PlaybackWatchdog(MusicPlayer player)
		{
			this.player = player;
			this.retryCount = 0;
		}
		int retryCount ;
        @Override
        public void run() 
        {
			// Keeps looping while the size or the progress is still unknown, and stops once
			// bytesDownloaded reaches fileLength.
			while (player.downloadPending && (player.bytesDownloaded == 0 || player.fileLength == 0 || player.bytesDownloaded < player.fileLength)) 
			{
				try {
					Thread.sleep(1000);

					if (player.playState == BasePlayer.STATE_PLAYING)
					{
						if (player.bytesDownloaded == 0 || player.fileLength == 0 || player.bytesDownloaded >= player.fileLength) {
							// 下载已完成或大小未知，不需要等待download buffer
							continue;
						}
							
						//缓冲
						long played = (long) (player.mediaPlayer.getCurrentPosition() * 1.0f / player.duration * player.fileLength);
					
					// Maps the play position to a byte offset and waits unless at least 50 KiB lie
					// ahead of it; for example, 60000 ms of 200000 in a file of 4000000 bytes is
					// byte 1200000, so it pauses while at most 1251200 bytes have been downloaded.
					if (played >= player.bytesDownloaded - 50*1024) 
					{
						// 距离downloaded还有50K缓冲
						if (!player.activity.isWaiting())
							player.showWaitingDialog(true, 0);
						player.pausePlayer();
						player.listener.onWaiting();
						
						// retryCount reaches 10 on the eleventh consecutive waiting pass; playback
						// is then stopped and the loop ends.
						if (retryCount > 9) //10 times
						{
							if (player.listener != null) 
							{
								player.listener.onStopped();
								player.downloadPending = false;
							}
						}
						retryCount++;
					} else {
						retryCount=0;

						player.hideWaitingIfShowing();
						player.resumePlayer();
						player.listener.onResumed();
					}
					} else if (player.playState == BasePlayer.STATE_PAUSED && player.isSuspended()) {

						// A suspended pause resumes at seekPosition once the download is 50 KiB
						// past that point's estimated byte offset.
						if (player.bytesDownloaded != 0 && player.bytesDownloaded - 50 * 1024 > player.seekPosition * 1.0f / player.duration * player.fileLength) {
							player.hideWaitingIfShowing();
							player.mediaPlayer.seekTo(player.seekPosition);
							player.resumePlayback();
							player.listener.onResumed();
							player.suspended = false;
						}
					} else {
						// When neither playing nor suspended, it waits 5 s more before checking
						// again.
						Thread.sleep(1000 * 5);
					}
				} catch (Exception e) {
					// Exceptions are only printed, so one failed check does not end the loop.
					e.printStackTrace();
				}
			}
        }
    }
