/*
 * Toggles the download animation or download sound option. The new value is saved in SettingAll's
 * ReadSettings and mirrored on the matching checkbox.
 */
package com.tormelin.setting;

import android.view.View;

import com.tormelin.R;

class DownloadEffectToggleListener implements View.OnClickListener {

	final SettingAll settings;

	DownloadEffectToggleListener(SettingAll settingAll) {
		this.settings = settingAll;
	}

	public void onClick(View view) {

		boolean value = true;
		switch (view.getId()) {

		case R.id.panel_download_animation:
			// A click on the panel swaps view for its checkbox and falls through, so the checkbox
			// shows the new state whichever of the two was tapped.
			view = this.settings.downloadAnimationCheckbox;
		case R.id.checkbox_download_animation:
			value = !this.settings.settings.isDownloadAnimation();
			this.settings.settings.setDownloadAnimation(value);
			break;

		case R.id.panel_download_sound:
			view = this.settings.downloadSoundCheckbox;
		case R.id.checkbox_download_sound:
			value = !this.settings.settings.isDownloadSound();
			this.settings.settings.setDownloadSound(value);
			break;

		default:
			// Any other id leaves value false, so the clicked view ends up deselected.
			value = false;
		}

		view.setSelected(value);
	}
}
