/*
 * Polls the ExoVoicePlayer once per second while it plays and sends the position and a buffer
 * value to the callback. When playback is not active the run ends without re-posting, and
 * ExoPlayerListener starts it again once the player is ready.
 */
package com.tormelin.realvoice;

import com.tormelin.common.ActivityStack;

import java.io.File;

class ProgressTask implements Runnable {

	final ExoVoicePlayer owner;

	ProgressTask(ExoVoicePlayer owner) {
		this.owner = owner;
	}

	@Override
	public void run() {

		if (!ActivityStack.isAppOnTop()) {
			ExoVoicePlayer.handler.removeCallbacks(this);
		}
		if (owner.player == null) {
			return;
		}
		if (!owner.isPlaying()) {
			ExoVoicePlayer.handler.removeCallbacks(this);
			return;
		}
		ExoVoicePlayer.handler.removeCallbacks(this);
		if (owner.callback != null) {
			owner.callback.onProgress((int) owner.player.getCurrentPosition());
			PathResolver pathResolver = new VideoCachePathResolver(owner.context);
			String absFile = pathResolver.getLocalPath(owner.url);
			// A cached local file means the whole track is available, so the full duration is
			// reported instead of the buffered position.
			if (new File(absFile).exists()) {
				owner.callback.onBufferUpdate((int) owner.player.getDuration());
			} else {
				owner.callback.onBufferUpdate((int) owner.player
						.getBufferedPosition());
			}
		}
		ExoVoicePlayer.handler.postDelayed(this, 1000);
	}

}
