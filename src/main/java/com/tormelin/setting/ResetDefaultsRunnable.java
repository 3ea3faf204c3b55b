/*
 * Restores defaults. It resets all ReadSettings values and flags them applied, resets
 * keep-screen-on, the update check state and the charge confirmation, and clears
 * chapterRewardEnabled. When AppConfig.isAndReader is set, it also sets the speech simulate type
 * to 1. It is handed to SettingAll.showWaiting, and the view refresh is posted with runOnUiThread.
 */
package com.tormelin.setting;

import com.tormelin.AppConfig;
import com.tormelin.setting.power.ScreenSettings;
import com.tormelin.tts.PlaySettings;
import com.tormelin.task.UpdatePreferences;
import com.tormelin.util.AppUtil;

class ResetDefaultsRunnable implements Runnable {

	final ShowWaitingDialogListener dialogListener;

	ResetDefaultsRunnable(ShowWaitingDialogListener listener) {
		this.dialogListener = listener;
	}

	public void run() {

		ReadSettings.getInstance().resetAll();
		ReadSettings.getInstance().setDefaultsApplied(true);

		ScreenSettings.resetKeepScreenOn();
		if (AppConfig.isAndReader) {
			PlaySettings.setSimulateType(1);
		}
		UpdatePreferences.resetCheckState();
		AppUtil.clearChargeConfirm();

		this.dialogListener.settings.chapterRewardEnabled = false;

		this.dialogListener.settings
				.runOnUiThread(new ResetDefaultsUiRunnable(this));
	}
}
