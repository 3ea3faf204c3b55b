/*
 * Runnable that forwards a speak-begin event to the listener held by the callback's owner,
 * skipping it when none is set.
 */
package com.tormelin.tts;

class SpeakBeginTask implements Runnable {

	final SpeechSynthesizerCallback owner;

	SpeakBeginTask(SpeechSynthesizerCallback player) {
		owner = player;
	}

	@Override
	public void run() {
		if (owner.owner.synthesizerListener != null) {
			owner.owner.synthesizerListener.onSpeakBegin();
		}
	}
}
