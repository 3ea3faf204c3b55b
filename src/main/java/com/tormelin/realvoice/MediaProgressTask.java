/*
 * Runs every second on MediaPlayerVoice's handler. It reports the current position while playing,
 * plus a buffer value: the buffered position while downloading, otherwise the full duration. It
 * re-posts itself at the end of every run, so it keeps polling until release or stop removes it.
 */
package com.tormelin.realvoice;

import com.tormelin.AppConfig;
import com.tormelin.common.ActivityStack;

class MediaProgressTask implements Runnable {

	final MediaPlayerVoice owner;

	MediaProgressTask(MediaPlayerVoice owner) {
		this.owner = owner;
	}

	@Override
	public void run() {

		if (!ActivityStack.isAppOnTop()) {
			MediaPlayerVoice.handler.removeCallbacks(this);
		}

		if (owner.player != null) {
			if (owner.callback != null) {
				if (owner.isPlaying()) {
					int current = owner.player.getCurrentPosition();
					owner.callback.onProgress(current);
				}
				int duration;
				if (owner.player.isDownloading()) {
					duration = owner.player.getBufferedPosition();
				} else {
					duration = owner.player.getDuration();
				}
				owner.callback.onBufferUpdate(duration);
				if (AppConfig.debugLogEnabled) {
				}
			}
		} else {
			if (AppConfig.debugLogEnabled) {
			}
		}
		MediaPlayerVoice.handler.postDelayed(this, 1000);
	}
}
