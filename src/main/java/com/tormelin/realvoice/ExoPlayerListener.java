/*
 * Turns ExoPlayer events into calls on the owning ExoVoicePlayer's state listener and completion
 * callback, and starts or stops its one-second progress task. It reads the owner's paused flag so
 * that buffering is not reported while the user has paused.
 */
package com.tormelin.realvoice;

import com.tormelin.changdulib.util.Logger;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;

class ExoPlayerListener implements ExoPlayer.EventListener {

	final ExoVoicePlayer owner;

	ExoPlayerListener(ExoVoicePlayer owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onPositionDiscontinuity() {
		
	}

	@Override
	public void onLoadingChanged(boolean isLoading) {
		// Loading start reports onStart; loading stop reports onBuffering unless paused, so
		// isLoading false with paused true reports nothing.
		if (owner.stateListener != null) {
			if (isLoading) {
				owner.stateListener.onStart();
			} else {
				if (!owner.paused)
					owner.stateListener.onBuffering();
			}
		}
	}

	@Override
	public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
		Logger.error("===============playWhenReady===="
				+ playWhenReady+"========================"+playbackState);
		if (playWhenReady) {
			if (playbackState == ExoPlayer.STATE_ENDED) {
				// Ended with playWhenReady true: completion is reported to the callback.
				if (playbackState == ExoPlayer.STATE_ENDED
						&& owner.callback != null) {
					owner.callback.onCompletion();
				}
			} else if (playbackState == ExoPlayer.STATE_IDLE
					|| playbackState == ExoPlayer.STATE_READY) {
				if (owner.stateListener != null && !owner.paused) {
					owner.stateListener.onBuffering();
				}
			}
		}
		// Progress polling runs only while the player is ready with playWhenReady set; removing
		// before posting keeps a single pending task on the shared static handler.
		if (playWhenReady && playbackState == ExoPlayer.STATE_READY) {
			ExoVoicePlayer.handler.removeCallbacks(owner.progressTask);
			ExoVoicePlayer.handler.postDelayed(owner.progressTask, 1000);
		} else {
			ExoVoicePlayer.handler.removeCallbacks(owner.progressTask);
		}
	}

	@Override
	public void onPlayerError(ExoPlaybackException error) {
		if (owner.stateListener != null) {
			Throwable t = error.getCause();
			t.getMessage();
			// The message of the error's cause goes to the listener, and then the underlying
			// ExoPlayer is released.
			owner.stateListener.onError(t.getMessage());
		}
		owner.release();
	}

	@Override
	public void onTimelineChanged(com.google.android.exoplayer2.Timeline timeline, Object manifest) {

	}

	@Override
	public void onTracksChanged(com.google.android.exoplayer2.source.TrackGroupArray trackGroups,
			com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) {
	}
}
