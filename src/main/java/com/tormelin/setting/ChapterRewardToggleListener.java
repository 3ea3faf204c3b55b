/*
 * Flips the chapter-reward flag on SettingAll when its row or its button is clicked, then saves
 * the flag through AppUtil.setChargeConfirm.
 */
package com.tormelin.setting;

import android.view.View;

import com.tormelin.R;
import com.tormelin.util.AppUtil;

class ChapterRewardToggleListener implements View.OnClickListener {

	final SettingAll settings;

	ChapterRewardToggleListener(SettingAll settingAll) {
		this.settings = settingAll;
	}

	public void onClick(View view) {

		switch (view.getId()) {

		case R.id.ll_chapter_reward_tip:
		case R.id.chapter_reward_selecter:
			this.settings.chapterRewardEnabled = !this.settings.chapterRewardEnabled;
			// The button is shown selected when the flag is false and unselected when it is true,
			// the inverse of the stored value.
			this.settings.chapterRewardButton
					.setSelected(this.settings.chapterRewardEnabled ? false
							: true);
			AppUtil.setChargeConfirm(this.settings.chapterRewardEnabled);
			break;

		default:
			break;
		}
	}
}
