/*
 * Power tip: saved under the power key, with the important title, the power message and permit and
 * refuse buttons. Its texts come from the application context; the constructor's context only goes
 * to BaseTip for the dialog and preferences.
 */
package com.tormelin.tip;

import android.content.Context;

import com.tormelin.ApplicationInit;
import com.tormelin.R;

class PowerTip extends BaseTip {

	public PowerTip(Context context) {
		super(context);
	}

	@Override
	public String getKey() {
		return Tip.KEY_POWER;
	}

	@Override
	public String getTitle() {
		return ApplicationInit.appContext.getString(R.string.tip_title_important);
	}

	@Override
	public String getMessage() {
		return ApplicationInit.appContext.getString(R.string.tip_word_power);
	}

	@Override
	public String getPositiveText() {
		return ApplicationInit.appContext.getString(R.string.tip_pos_btn_permit);
	}

	@Override
	public String getNegativeText() {
		return ApplicationInit.appContext.getString(R.string.tip_neg_btn_refuse);
	}

}
