/*
 * Applies the voice engine chosen in the dialog. Row 1 selects simulate type 0 with the sndtt_name
 * label, any other row selects type 1 with the iflytek label, and then the dialog is dismissed.
 */
package com.tormelin.setting;

import android.content.DialogInterface;

import com.tormelin.R;
import com.tormelin.tts.PlaySettings;

/**
 * 语音设置菜单项点击事件
 * 
 */
class VoiceEngineClickListener implements DialogInterface.OnClickListener {

	final SettingAll settings;

	VoiceEngineClickListener(SettingAll settingAll) {
		this.settings = settingAll;
	}

	public void onClick(DialogInterface dialog, int which) {

		if (which == 1) {
			this.settings.soundTypeValue.setText(R.string.sndtt_name);
			PlaySettings.setSimulateType(0);
		} else {
			this.settings.soundTypeValue.setText(R.string.iflytek);
			PlaySettings.setSimulateType(1);
		}

		dialog.dismiss();
	}
}
