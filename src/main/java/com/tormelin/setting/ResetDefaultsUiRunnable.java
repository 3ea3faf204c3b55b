/*
 * Redraws the whole settings screen after a reset and sets the voice label to the iflytek string,
 * the label VoiceEngineClickListener uses for simulate type 1.
 */
package com.tormelin.setting;

import com.tormelin.R;

class ResetDefaultsUiRunnable implements Runnable {

	final ResetDefaultsRunnable resetTask;

	ResetDefaultsUiRunnable(ResetDefaultsRunnable resetRunnable) {
		this.resetTask = resetRunnable;
	}

	public void run() {
		this.resetTask.dialogListener.settings.refreshAll();
		this.resetTask.dialogListener.settings.soundTypeValue
				.setText(R.string.iflytek);
	}
}
