/*
 * When run, tells the owning player's listener that speaking finished, passing null, and prints
 * any exception the listener throws.
 */
package com.tormelin.tts;

class CompletedTask implements Runnable {
	final SpeechSynthesizerCallback owner;

	CompletedTask(SpeechSynthesizerCallback player) {
		owner = player;
	}

	@Override
	public void run() {
		if (owner.owner.synthesizerListener != null) {
			try {
				owner.owner.synthesizerListener.onCompleted(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
