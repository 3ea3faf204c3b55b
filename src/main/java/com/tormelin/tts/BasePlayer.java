package com.tormelin.tts;

import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;

import com.tormelin.BaseActivity;
import com.iflytek.cloud.SynthesizerListener;

/**
 * Base player class — shared lifecycle management for TTS and audio players.
 */
public class BasePlayer {

	// ── Playback state constants ────────────────────────────────────────
	public static final int STATE_STOPPED = 0;
	public static final int STATE_PLAYING = 1;
	public static final int STATE_PAUSED = 2;
	public static final int STATE_IDLE = 3;
	public static final int STATE_DOWNLOADING = 4;

	// ── Control codes ───────────────────────────────────────────────────
	/** Bit-packed control codes */
	public static class ControlCodes {
		/** Low byte of the two-byte code */
		public static final int LOW_BYTE_MASK = 0xFF;
		/** High byte of the two-byte code */
		public static final int HIGH_BYTE_MASK = 0xFF00;
		/** Bit-shift to extract the high byte */
		public static final int BYTE_SHIFT = 8;
		/** One step of the high byte */
		public static final int BYTE_RANGE = 0x100;

		/**
		 * Low byte carries the command and the high byte a sub-code; getLowByte and getHighByte
		 * split them, e.g. CMD_ERROR 514 gives low 2, high 2.
		 */
		public static final int CMD_STOP = 0;
		public static final int CMD_PLAY = 1;
		public static final int CMD_PAUSE = 2;
		/**
		 * Shares value 2 with CMD_PAUSE, so the two cannot be told apart by value.
		 */
		public static final int CMD_SEEK = 2;
		/**
		 * 258 = 0x0102: high byte 1, low byte 2; CMD_ERROR is high 2 and CMD_DONE high 3, all with
		 * low byte 2.
		 */
		public static final int CMD_PREPARE = 256 + 2;
		public static final int CMD_ERROR = 256 * 2 + 2;
		public static final int CMD_DONE = 256 * 3 + 2;

		public static int getLowByte(int cmd) {
			return cmd & LOW_BYTE_MASK;
		}

		public static int getHighByte(int cmd) {
			// Only bits 8 to 15 are kept, so codes at 0x10000 or above lose their upper bits.
			return (cmd & HIGH_BYTE_MASK) >> BYTE_SHIFT;
		}
	}

	// ── Instance state ──────────────────────────────────────────────────
	protected BaseActivity activity;
	/**
	 * May be null; onProgress checks before every call.
	 */
	protected SpeechPlayer.SpeechCallback progressListener;
	/**
	 * Starts at STATE_IDLE, not STATE_STOPPED; callers that test "!= STATE_STOPPED" treat a fresh
	 * player as active.
	 */
	protected int playState = STATE_IDLE;
	protected boolean isPrepared = false;
	/**
	 * Read by subclasses when the player is created; MusicPlayer starts playback right after init
	 * only while this is true.
	 */
	protected boolean autoPlay = true;
	protected boolean suspended = false;
	/**
	 * A pending seek target in ms; 0 means none, so a seek to the very start cannot be queued.
	 */
	protected int seekPosition = 0;

	public BasePlayer(BaseActivity activity) {
		this.activity = activity;
	}

	/** Return current play state as an integer constant. */
	public int getPlayState()
	{
		return playState;
	}

	/**
	 * Return current play state (alias for {@link #getPlayState()}).
	 */
	public int getCurrentState()
	{
		// Returns the same field as getPlayState.
		return playState;
	}

	/** Set play state. */
	public void setPlayState(int state)
	{
		playState = state;
	}

	/** Reset play state to idle. */
	public void resetPlayState()
	{
		playState = STATE_IDLE;
	}

	public BaseActivity getActivity()
	{
		return activity;
	}

	/**
	 * Returns false without binding once the activity is detached.
	 */
	protected final boolean bindToService(Intent it, ServiceConnection connection, int flags)
	{
		return activity != null ? activity.bindService(it, connection, flags) : false;
	}

	protected final void unbindFromService(ServiceConnection connection)
	{
		if (activity != null)
		{
			activity.unbindService(connection);
		}
	}

	/**
	 * Does nothing after detachActivity, so the runnable is dropped rather than queued.
	 */
	protected final void runOnUi(Runnable r)
	{
		if (activity != null)
			activity.runOnUiThread(r);
	}

	/** Release player resources. */
	public void release(boolean b) {
		
	}

	/** Start playback. Override in subclasses. */
	public void startPlayback() {
		
	}

	/** Pause playback. Override in subclasses. */
	public void pausePlayback() {
	}

	/** Resume playback. Override in subclasses. */
	public void resumePlayback() {
	}

	/** Fast-forward. Override in subclasses. */
	public void fastForward() {
	}

	/** Rewind. Override in subclasses. */
	public void rewind() {
	}

	/** Stop playback. Override in subclasses. */
	public void stop() {
	}

	/** Seek to position in ms. Override in subclasses. */
	public void seekTo(int position) {
	}

	/** Whether the player is ready to play. */
	public boolean isReady() {
		// Base players report ready at once; subclasses that prepare asynchronously must override.
		return true;
	}

	public void onReady()
	{
		
	}
	
	/** Restart playback from the saved position. Override in subclasses. */
	public void pauseAndSave()
	{
		
	}
	
	/**
	 * Forwards a status code, such as a ControlCodes value, to the listener if one is set.
	 */
	protected void onProgress(int status)
	{
		if (progressListener != null)
		{
			progressListener.onSpeechProgress(status);
		}
	}

	public void setProgressListener(SpeechPlayer.SpeechCallback progressListener)
	{
		this.progressListener = progressListener;
	}

	public void setAutoPlay(boolean val) { this.autoPlay = val; }

	public void setDuration(int dur) {
	
	}

	/** Get playback duration in ms. Override in subclasses. */
	public int getDuration() { return 0; }

	/** Get playback progress in ms. Override in subclasses. */
	public int getProgress() { return 0; }

	/** Get current position in ms. Override in subclasses. */
	public int getCurrentPosition() { return 0; }

	/** Set playback options. */
	public void setPlaybackOptions(TextSegmenter segmentOptions) {
	}

	/** Get playback options. */
	public TextSegmenter getPlaybackOptions() { return null; }

	/** Set completion listener. Override in subclasses. */
	public void setOnCompletionListener(MediaPlayer.OnCompletionListener completionListener) {
	}

	/** Set synthesizer listener for TTS. */
	public void setSynthesizerListener(SynthesizerListener listener) {
	}

	/** Set file name. Override in subclasses. */
	public void setName(String name) {
	}

	/** Set file path. Override in subclasses. */
	public void setPath(String path) {
	}

	/** Set player callback. Override in subclasses (MusicPlayer only). */
	public void setPlayerCallback(MusicPlayer.PlayerCallback callback) {
	}

	/** Whether currently downloading. Override in subclasses (MusicPlayer only). */
	public boolean isDownloading() { return false; }

	/** Whether the player needs buffering. Override in subclasses. */
	public boolean needsBuffering() { return true; }

	/** Notify buffer percent change. Override in subclasses. */
	public void onBufferChanged(int percent) {
	}

	/** Get buffered percentage. Override in subclasses. */
	public int getBufferPercent() { return 0; }

	/** Get buffered position in ms. Override in subclasses. */
	public int getBufferedPosition() { return 0; }

	/** Clear the activity reference to release the Activity for GC. */
	protected void detachActivity() {
		// After this every activity helper below becomes a no-op, and direct uses of activity in
		// subclasses must check for null.
		activity = null;
	}

	/**
	 * Synchronized because the watchdog and download threads read it while the UI thread sets it.
	 */
	public synchronized boolean isSuspended() { return suspended; }

	public synchronized void setSuspended(boolean b) { this.suspended = b; }

	public int getSeekPosition() { return seekPosition; }

	public void setSeekPosition(int position) {
		this.seekPosition = position;
	}
	
	/** Called when seek completes. Override in subclasses. */
	public void onSeek(int position) {
	}

	/**
	 * Skipped silently when the activity is gone.
	 */
	protected final void showWaitingDialog(boolean show, int id) {
		if(activity != null)
		{
			activity.showWaiting(show, id);
		}
	}
	
	protected final void hideWaitingIfShowing() 
	{
		// Only hides when a dialog is showing, so calling it repeatedly is harmless.
		if(activity !=null && activity.isWaiting())
		{
			activity.hideWaiting();
		}
	}
	
	protected final void launchActivity(Intent intent) 
	{
		if(activity != null)
		{
			activity.startActivity(intent);
		}
	}
}
