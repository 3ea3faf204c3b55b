/*
 * Flips one of two sign-in flags on SettingAll, chosen by the row or button clicked. One is the
 * everyday sign flag, saved with AppUtil.setSignTip; the other is the suspending sign flag, saved
 * with setSuspendingSignShow. After each click the button's selected state equals its flag. Other
 * ids do nothing.
 */
package com.tormelin.setting;

import android.view.View;

import com.tormelin.R;
import com.tormelin.util.AppUtil;

/**
 * 签到开关
 * 
 */
class SignToggleListener implements View.OnClickListener {

	final SettingAll settings;

	SignToggleListener(SettingAll settingAll) {
		this.settings = settingAll;
	}

	public void onClick(View view) {

		switch (view.getId()) {

		case R.id.everyday_sign:
		case R.id.everyday_sign_selected:
			this.settings.everydaySignSelected = !this.settings.everydaySignSelected;
			this.settings.everydaySignButton
					.setSelected(this.settings.everydaySignSelected);
			AppUtil.setSignTip(this.settings.everydaySignSelected);
			break;
			
		case R.id.ll_suspending_sign:
		case R.id.bt_sign_selected:
			this.settings.signSelected = !this.settings.signSelected;
			this.settings.signButton
					.setSelected(this.settings.signSelected);
			AppUtil.setSuspendingSignShow(this.settings.signSelected);
			break;

		default:
			break;
		}
	}
	
}
