/*
 * Runnable that tells the callback owner's listener that speaking has resumed, and does nothing
 * when no listener is set.
 */
package com.tormelin.tts;

class SpeakResumedTask implements Runnable {

	final SpeechSynthesizerCallback owner;

	SpeakResumedTask(SpeechSynthesizerCallback player) {
		owner = player;
	}

	@Override
	public void run() {
		if (owner.owner.synthesizerListener != null) {
			owner.owner.synthesizerListener.onSpeakResumed();
		}
	}
}
