/*
 * Runnable that carries one progress report and passes it to the callback owner's listener when
 * run, skipping it without a listener.
 */
package com.tormelin.tts;

class SpeakProgressTask implements Runnable {

	final SpeechSynthesizerCallback owner;
	/**
	 * Percent and the begin and end positions are captured at construction and forwarded
	 * unchanged.
	 */
	final int percent;
	final int beginPos;
	final int endPos;

	SpeakProgressTask(SpeechSynthesizerCallback player, int percent, int beginPos, int endPos) {
		owner = player;
		this.percent = percent;
		this.beginPos = beginPos;
		this.endPos = endPos;
	}

	@Override
	public void run() {
		if (owner.owner.synthesizerListener != null) {
			owner.owner.synthesizerListener.onSpeakProgress(percent, beginPos, endPos);
		}
	}
}
