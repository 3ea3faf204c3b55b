/*
 * Plays an audio file from a local path through one MediaPlayer, downloading it first when the
 * file is missing and a network is available. startPlayback starts the download thread and a
 * PlaybackWatchdog thread, then creates the player. Playback begins either at once or, for a
 * download, from MusicDownloadListener once the buffer is ready. The listed positions are stored
 * in a HistoryDB under a .txt path derived from the audio path. They are written on pause and stop
 * and read back when a file is prepared. Two state fields run side by side: the inherited
 * playState is read by the listener and the watchdog, while the private playState2 guards repeated
 * pause and start on the MediaPlayer.
 */
package com.tormelin.tts;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.download.DownloadManager;
import com.tormelin.download.Mp3DownloadTask;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.storage.HistoryDB;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class MusicPlayer extends BasePlayer implements MediaPlayer.OnErrorListener {

	static final String TAG = "MusicService";

	private String name = null;

	private String filePath = null;
	
	private String textPath = null;

	private int seekOnStart = 0;

	// Members shared with MusicDownloadListener and PlaybackWatchdog
	// (package-private for cross-class access)
	Mp3DownloadTask downloadTask = null;

	boolean isDownloading = false;

	/** Keeps the playback watchdog running while the download is in progress */
	boolean downloadPending = false;

	/** Duration in ms — mutable for download progress estimates */
	int duration = 0;

	/** Total file size in bytes — set when the download buffer is ready */
	long fileLength = 0;

	/** Bytes downloaded so far — updated on each progress callback */
	long bytesDownloaded = 0;

	/** Reference to the download listener (held for cleanup) */
	private Mp3DownloadTask.ProgressListener downloadListener = null;

	private HistoryDB positionStore = null;

	/**
	 * Tracks the MediaPlayer's own state, so that pausePlayer and resumePlayer skip calls that
	 * would repeat the current state.
	 */
	private PlayState playState2 = PlayState.Preparing;

	PlayerCallback listener;
	private MediaPlayer.OnCompletionListener completionListener;

	// ── Playback Watchdog ─────────────────────────────────────────────────────
	// Monitors download progress and manages buffering/resume during partial downloads.
	// Package-private: accessed by MusicDownloadListener.

	Runnable progressRunnable = new PlaybackWatchdog(this);

	// ── Constructor ──────────────────────────────────────────────────────────

	public MusicPlayer(BaseActivity activity, String name, String url,int duration) {
		super(activity);

		positionStore = DatabaseManager.getReaderCache();
		this.name = name;
		this.filePath = url;
		this.duration= duration;
		if(!TextUtils.isEmpty(url))
		{
			// Derives the key for saved positions by swapping the last extension for .txt; for
			// example, /x/a.mp3 becomes /x/a.txt before it is made relative.
			this.textPath = filePath.substring(0,filePath.lastIndexOf("."))+".txt";
			this.textPath = StoragePaths.toRelativePath(textPath);
		}
	}

	enum PlayState {
		Stopped, Preparing, Playing, Paused
	}

	public interface PlayerCallback {
		void onWaiting();
		void onResumed();
		void onReady();
		void onStopped();
	}

	// ── BasePlayer Overrides ──────────────────────────────────────────────────

	@Override
	public void release(boolean b) 
	{
		// Saves the position and releases the MediaPlayer first, then cancels any running
		// download.
		stopMediaPlayer();
		if(this.downloadListener != null)
			this.downloadListener = null;
		if(this.downloadTask != null)
		{
			this.downloadTask.cancel();
		}
		this.downloadTask = null;
		if(b)
			detachActivity();
	}

	@Override
	public void startPlayback() {

		if(activity != null && !activity.isWaiting())
			showWaitingDialog(true, 0);
		// Stays STATE_DOWNLOADING until loadAndPlay switches it to STATE_PLAYING.
		playState = STATE_DOWNLOADING;

		File file = new File(this.filePath);
		if (file == null || !file.exists()) {
			// Without a network, a missing file ends here with onStopped and nothing is played.
			if (!DownloadManager.isNetworkAvailable()) {
				listener.onStopped();
				return;
			} else {
				isDownloading = true;
				downloadPending = true;

				if (downloadListener == null) {
					downloadListener = new MusicDownloadListener(this);
				}

				// The download and watchdog threads start only once per task; repeated calls while
				// a task exists add no threads.
				if (downloadTask == null) {
					downloadTask = new Mp3DownloadTask(this.name, this.filePath);
					downloadTask.setListener(this.downloadListener);
					new Thread(downloadTask).start();
					new Thread(this.progressRunnable).start();
				}
			}
		}

		if (isPlayerNull()) {
			// initPlayer calls back into startPlayback when autoPlay is set, and that second pass
			// finds a player. If no download is running, it plays the file at once; otherwise
			// playback waits for the listener's onBufferReady.
			initPlayer();
		} else {
			if (!isDownloading) {
				loadAndPlay(filePath);
				if(listener != null)
				{
					this.listener.onReady();
				}
			}
		}
	}

	void loadAndPlay(String filePath2) {
		hideWaitingIfShowing();

		if (!isPlayerNull()) {
			// The state is set before preparing because the watchdog only starts its buffer checks
			// in STATE_PLAYING.
			playState = STATE_PLAYING;
			setPath(filePath2);
			prepareAndPlay();
			onProgress(ControlCodes.CMD_PREPARE);
		}
	}

	void reloadFile(String filePath2) {
		if (!isPlayerNull()) {
			setPath(filePath2);
			reloadAtPosition();
		}
	}

	@Override
	public void pausePlayback() {
		if (!isPlayerNull()) {
			playState = STATE_PAUSED;
			pausePlayer();
		}
	}

	@Override
	public void resumePlayback() {
		if (!isPlayerNull()) {
			playState = STATE_PLAYING;
			resumePlayer();
		}
	}

	@Override
	public void stop() {
		if (!isPlayerNull()) {
			if(downloadTask!= null)
				this.downloadPending = false;
			playState = STATE_STOPPED;
			pausePlayer();
		}
	}

	@Override
	public void seekTo(int i) {
		if (!isPlayerNull()) {
			this.mediaPlayer.seekTo(i);
		}
	}

	@Override
	public void resetPlayState() {
		super.resetPlayState();
		if(!isPlayerNull()) {
		}
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	final boolean isPlayerNull() {
		return this.mediaPlayer == null;
	}

	@Override
	public void setDuration(int dur) {
		this.duration = dur;
	}
	@Override
	public void setPath(String filePath) {
		this.filePath = filePath;
		if(!TextUtils.isEmpty(filePath))
		{
			this.textPath = filePath.substring(0,filePath.lastIndexOf("."))+".txt";
			this.textPath = StoragePaths.toRelativePath(textPath);
		}
	}

	/** Get duration in ms. */
	@Override
	public int getDuration() { 
		return duration;
	}

	@Override
	public int getProgress() { 
		// Estimates the playable time from the share of bytes downloaded; for example, 500000 of
		// 1000000 bytes with a 200000 ms duration gives 100000.
		return (int) (1.0f*bytesDownloaded/fileLength * duration);
	}

	@Override
	public boolean needsBuffering() {
		// True while the download is partial, or while playback is more than 2000 ms before the
		// end.
		return (bytesDownloaded > 0 && fileLength > 0 && bytesDownloaded < fileLength)
				|| getCurrentPosition() < getDuration() - 2000; // 距结尾超过2秒，需要缓冲
	}

	@Override
	public int getCurrentPosition() {
		return isPlayerNull() ? 0 : mediaPlayer.getCurrentPosition();
	}

	@Override
	public void fastForward() {
		int offset = 10 * 1000;
		int pos = this.mediaPlayer.getCurrentPosition();
		// Skips 10 s forward; near the end it goes halfway to the end instead. For example, from
		// 175000 with a duration of 180000 it seeks to 177500.
		if (pos + offset < duration) {
			pos += offset;
			seekTo(pos);
		} else {
			seekTo(pos + (duration - pos) / 2);
		}
	}

	@Override
	public void rewind() {
		int offset = 10 * 1000;
		int pos = this.mediaPlayer.getCurrentPosition();
		// Skips 10 s back; within the first 10 s it halves the position, so 4000 becomes 2000.
		if (pos > offset) {
			pos -= offset;
			seekTo(pos);
		} else {
			seekTo(pos/2);
		}
	}

	@Override
	public boolean isDownloading() {
		return this.isDownloading;
	}

	@Override
	public void setPlayerCallback(PlayerCallback callback) {
		this.listener = callback;
	}

	@Override
	public void pauseAndSave() {
		if (!isPlayerNull()) {
			// A pending seekPosition takes priority over the live position and is used up here;
			// prepareAndPlay then reloads the file and seeks to seekOnStart.
			if(seekPosition!=0)
			{
				seekOnStart = seekPosition;
				seekPosition=0;
			}
			else{
				seekOnStart=mediaPlayer.getCurrentPosition();
			}
			prepareAndPlay();// 重新加载播放器，保留seek位置
		}
	}

	MediaPlayer mediaPlayer;

	private void initPlayer() {
		if(mediaPlayer == null)
		{
			mediaPlayer = new MediaPlayer();
		}
		// A partial wake lock keeps the CPU running for playback while the screen is off.
		this.mediaPlayer.setWakeMode(ApplicationInit.innerContext,
				PowerManager.PARTIAL_WAKE_LOCK);
		this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		this.mediaPlayer.setOnErrorListener(this);
		this.mediaPlayer.setLooping(false);
		this.mediaPlayer.setOnCompletionListener(completionListener);
		if(autoPlay)
		startPlayback(); 
	}

	@Override
	public void setOnCompletionListener(MediaPlayer.OnCompletionListener completionListener) {
		this.completionListener = completionListener;
	}

	public void stopMediaPlayer() {
		if (mediaPlayer != null) {
			// Saves the position under textPath before release; filePath and textPath are then
			// cleared, so a new path must be set before playing again.
			positionStore.updateVoicePlayTime(this.textPath, this.mediaPlayer.getCurrentPosition());
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			filePath = null;
			textPath = null;
			Log.w(TAG, "stopMusicPlayer");
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning false after reset makes the MediaPlayer call its completion listener.
		mp.reset();
		Log.w(MusicPlayer.TAG, "onError");
		return false;
	}

	public void resetPlayer() {
		this.mediaPlayer.reset();
	}

	public int getPosition() {
		return this.mediaPlayer.getCurrentPosition();
	}

	public int getPlayerDuration() {
		return this.mediaPlayer.getDuration();
	}
	public void prepareAndPlay() {
		if (!TextUtils.isEmpty(this.filePath)) {
			// The player is reset and prepared synchronously on each call, so this also restarts a
			// file that is already playing.
			this.mediaPlayer.reset();
			try {
				File file = new File(this.filePath);
				FileInputStream stream = new FileInputStream(file);
				this.mediaPlayer.setDataSource(stream.getFD());
				this.mediaPlayer.prepare();
				stream.close();
			} catch (IOException e) {
				Log.e(MusicPlayer.TAG, "IOException: couldn't change the song",
						e);
			} catch (Exception e) {
				Log.e(MusicPlayer.TAG, "Error when changing the song", e);
			}
			this.playState2 = PlayState.Preparing;
			// An explicit seekOnStart beyond the duration falls back to 0; otherwise the position
			// saved for textPath is restored. Either way seekOnStart is consumed.
			if (seekOnStart != 0) {
				if(seekOnStart > this.mediaPlayer.getDuration())
				{
					seekOnStart = 0;
				}
				this.mediaPlayer.seekTo(seekOnStart);
				seekOnStart = 0;
			}else if(!TextUtils.isEmpty(this.textPath)){
				this.seekOnStart = this.positionStore.getVoicePlayTime(this.textPath);
				this.mediaPlayer.seekTo(seekOnStart);
				seekOnStart = 0;
			}

			this.playState2 = PlayState.Playing;
			if (!isDownloading)
			{
				// While downloading, the duration given to the constructor or to setDuration is
				// kept, because the watchdog uses it to map playback time to bytes.
				duration = this.mediaPlayer.getDuration();
			}
			this.mediaPlayer.start();
			Log.w(MusicPlayer.TAG, "play song");
		}
	}
	public void pausePlayer() {
		if (playState2 != PlayState.Paused) {
			// Stores the position on each real pause, so a later prepareAndPlay can resume from
			// it.
			positionStore.updateVoicePlayTime(this.textPath, this.mediaPlayer.getCurrentPosition());
			this.mediaPlayer.pause();
			this.playState2 = PlayState.Paused;
		}
	}

	public void resumePlayer() {
		if (playState2 != PlayState.Playing) {
			this.mediaPlayer.start();
			this.playState2 = PlayState.Playing;
		}
	}

	public String getFilePath() {
		return this.filePath;
	}

	public void reloadAtPosition() {
		if (!TextUtils.isEmpty(this.filePath)) {
			try {
				// The position is read before reset, which would clear it, and is restored after
				// prepare; playback is not started.
				int position = mediaPlayer.getCurrentPosition();
				this.mediaPlayer.reset();
				File file = new File(this.filePath);
				FileInputStream stream = new FileInputStream(file);
				this.mediaPlayer.setDataSource(stream.getFD());
				this.mediaPlayer.prepare();
				this.mediaPlayer.seekTo(position);
				stream.close();
			} catch (IOException e) {
				Log.e(MusicPlayer.TAG, "IOException: couldn't change the song",
						e);
			} catch (Exception e) {
				Log.e(MusicPlayer.TAG, "Error when changing the song", e);
			}
			this.playState2 = PlayState.Preparing;

		}
	}

}
