package com.tormelin.tts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tormelin.BaseActivity;
import com.tormelin.download.DownloadData;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.ndaction.NdActionRouter;
import com.iflytek.cloud.SynthesizerListener;

public class SpeechPlayer extends BasePlayer {

	protected SynthesizerListener synthesizerListener;
	protected TextSegmenter playbackOptions;
	
	public SpeechPlayer(BaseActivity activity) {
		super(activity);
	}
	
	/**
	 * Set playback options.
	 */
	public void setPlaybackOptions(TextSegmenter options) 
	{
		this.playbackOptions = options;
	}
	
	/**
	 * Get playback options.
	 */
	public TextSegmenter getPlaybackOptions() 
	{
		return this.playbackOptions;
	}
	
	/**
	 * Set synthesizer listener (for TTS speech synthesis).
	 */
	public void setSynthesizerListener(SynthesizerListener listener) 
	{
		this.synthesizerListener = listener;
	}
	
	// ── Activity Delegation Helpers ────────────────────────────────────
	// Centralize null-checks on the activity reference so callers don't
    // need to guard every call site individually.

	/** Register a BroadcastReceiver on the Activity, returns null if activity is gone or registration fails. */
	protected final Intent registerReceiverSafely(BroadcastReceiver receiver, IntentFilter filter) {
		Intent intent = null;
		if (activity != null) {
			try {
				// Returns the sticky intent from registration, or null when there is none, the
				// activity is gone or registration throws.
				intent = activity.registerReceiver(receiver, filter);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return intent;
	}

	/** Unregister a BroadcastReceiver from the Activity. */
	protected final void unregisterReceiverSafely(BroadcastReceiver receiver) {
		if (activity != null) {
			try {
				// Exceptions, such as for a receiver that was never registered, are logged and
				// ignored.
				activity.unregisterReceiver(receiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** Check if a package is installed (delegates to AppUtil). */
	protected final boolean isAppInstalled(String packageName) {
		// activity may be null after detachActivity.
		return AppUtil.isPackageInstalled((Context) activity, packageName);
	}

	/** Open NDAction for the given flag and download data. */
	protected final void openNdAction(boolean flag, DownloadData data) {
		// Unlike the other helpers, activity is passed on without a null check.
		NdActionRouter.startDownloadWithData(activity, flag, data);
	}

	/**
	 * Callback interface for speech synthesis completion and progress updates.
	 */
	public interface SpeechCallback {
		/**
		 * Called as playback progresses.
		 */
		void onSpeechProgress(int offset);

		/** Called when playback finishes. */
		void onFinished();
	}
}
