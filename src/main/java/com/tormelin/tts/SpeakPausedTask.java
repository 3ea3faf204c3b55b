/*
 * Runnable that tells the callback owner's listener that speaking has paused, and does nothing
 * when no listener is set.
 */
package com.tormelin.tts;

class SpeakPausedTask implements Runnable {

	final SpeechSynthesizerCallback owner;

	SpeakPausedTask(SpeechSynthesizerCallback player) {
		owner = player;
	}

	@Override
	public void run() {
		if (owner.owner.synthesizerListener != null) {
			owner.owner.synthesizerListener.onSpeakPaused();
		}
	}
}
