/*
 * Carries one buffer-progress report from the synthesizer callback. When run, it forwards the four
 * values to the owning player's listener, and does nothing if no listener is set.
 */
package com.tormelin.tts;

class BufferProgressTask implements Runnable {
	final SpeechSynthesizerCallback owner;
	final int percent;
	final int beginPos;
	final int endPos;
	final String info;

	BufferProgressTask(SpeechSynthesizerCallback player, int percent, int beginPos, int endPos, String info) {
		owner = player;
		this.percent = percent;
		this.beginPos = beginPos;
		this.endPos = endPos;
		this.info = info;
	}

	@Override
	public void run() {
		if (owner.owner.synthesizerListener != null) {
			owner.owner.synthesizerListener.onBufferProgress(percent, beginPos, endPos, info);
		}
	}
}
