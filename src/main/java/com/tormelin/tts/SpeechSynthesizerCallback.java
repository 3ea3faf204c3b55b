/*
 * Receives synthesizer events from the SDK and re-posts each through the owning player's runOnUi.
 * Each event's arguments go into a small task that forwards them to the player's listener when
 * run, so the listener is never called directly from the SDK's callback. onEvent is ignored, and
 * the SpeechError passed to onCompleted is dropped.
 */
package com.tormelin.tts;

import android.os.Bundle;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;

class SpeechSynthesizerCallback implements SynthesizerListener {
	final SpeechPlayer2 owner;

	SpeechSynthesizerCallback(SpeechPlayer2 player) {
		owner = player;
	}

	@Override
	public void onBufferProgress(int arg0, int arg1, int arg2, String arg3) {
		owner.runOnUi(new BufferProgressTask(this, arg0, arg1, arg2, arg3));
	}

	@Override
	public void onCompleted(SpeechError arg0) {
		// An error is reported as a completion too, as SndaTtsPlayer.onPlayError does.
		owner.runOnUi(new CompletedTask(this));
	}

	@Override
	public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {

	}

	@Override
	public void onSpeakBegin() {
		owner.runOnUi(new SpeakBeginTask(this));
	}

	@Override
	public void onSpeakPaused() {
		owner.runOnUi(new SpeakPausedTask(this));
	}

	@Override
	public void onSpeakProgress(int arg0, int arg1, int arg2) {
		owner.runOnUi(new SpeakProgressTask(this, arg0, arg1, arg2));
	}

	@Override
	public void onSpeakResumed() {
		owner.runOnUi(new SpeakResumedTask(this));
	}
}
