/*
 * Plays audio through MusicPlayer behind the VoicePlayer interface, and is used on devices below
 * API level 19. play gives MusicPlayer both the URL and the local cache path resolved for it.
 * start and the seek methods schedule MediaProgressTask on the static handler, and release and
 * stop cancel it. Completion reaches the callback through CompletionListener.
 */
package com.tormelin.realvoice;

import android.content.Context;
import android.os.Handler;

import com.tormelin.R;
import com.tormelin.player.media.MusicPlayer;
import com.tormelin.util.AppUtil;

public class MediaPlayerVoice implements VoicePlayer {
	MusicPlayer player;
	VoicePlayerCallback callback;
	private Context context;
	static Handler handler;
	private String url;
	private int startPosition;
	private String filePath;

	private final static int MSG_PROGRESS = 111;

	private boolean toastShown = false;

	VideoCachePathResolver pathResolver;

	private PlayerStateListener stateListener;

	static {
		handler = new MediaVoiceHandler();
	}

	public MediaPlayerVoice(Context context) {
		this.player = new MusicPlayer(context);
		this.context = context;
		this.pathResolver = new VideoCachePathResolver(
				this.context);
		player.setOnCompletionListener(new CompletionListener(this));
		// The storage check runs on construction with 1024 and the shelf space message.
		if (!toastShown) {
			AppUtil.checkStorageAvailable(1024,
					R.string.availale_not_enough_shelf);
			toastShown = true;
		}
	}

	@Override
	public void play(String url, int startPosition) {
		this.url = url;
		this.startPosition = startPosition;
		this.filePath = pathResolver.getLocalPath(url);
		player.setSource(url, filePath);
	}

	@Override
	public void start() {
		player.play();
		scheduleProgressUpdate();
		if (stateListener != null) {
			stateListener.onPlay();
		}
	}

	@Override
	public void setStateListener(PlayerStateListener stateListener) {
		this.stateListener = stateListener;
		// The listener is passed on to MusicPlayer as well as kept here for pause and play
		// reports.
		player.setListener(stateListener);
	}

	@Override
	public int getDuration() {
		return player.getDuration();
	}

	@Override
	public void setCallback(VoicePlayerCallback callback) {
		this.callback = callback;
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public int getStartPosition() {
		return startPosition;
	}

	@Override
	public void pausePlayback() {
		player.pause();
		if (stateListener != null) {
			stateListener.onPause();
		}
	}

	@Override
	public void resumePlayback() {
		player.resume();
		scheduleProgressUpdate();
	}

	@Override
	public int getCurrentPosition() {
		return player.getCurrentPosition();
	}

	@Override
	public boolean isPlaying() {
		return player.getState() == 1;
	}

	@Override
	public void seekTo(int position) {
		// Playback is started before the seek, and then progress polling is rescheduled.
		player.play();
		player.seekTo(position);
		scheduleProgressUpdate();
	}
	
	@Override
	public void setPositionSilently(int position) {
		player.seekTo(position);
		scheduleProgressUpdate();
	}

	@Override
	public void release() {
		handler.removeCallbacks(progressTask);
		// release resets the MusicPlayer while stop calls its release(true); both cancel progress
		// polling first.
		player.reset();
	}

	@Override
	public void stop() {
		handler.removeCallbacks(progressTask);
		player.release(true);
	}

	/**
	 * Removing before posting keeps at most one pending progress run, so repeated calls just
	 * restart the one-second delay.
	 */
	public void scheduleProgressUpdate() {
		handler.removeCallbacks(progressTask);
		handler.postDelayed(progressTask, 1000);
	}

	Runnable progressTask = new MediaProgressTask(this);
}
