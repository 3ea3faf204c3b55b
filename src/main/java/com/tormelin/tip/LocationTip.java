/*
 * Location tip: saved under the location key, with the important title, the location message and
 * permit and refuse buttons. Its texts come from the application context; the constructor's
 * context only goes to BaseTip for the dialog and preferences.
 */
package com.tormelin.tip;

import android.content.Context;

import com.tormelin.ApplicationInit;
import com.tormelin.R;

class LocationTip extends BaseTip {

	public LocationTip(Context context) {
		super(context);
	}

	@Override
	public String getKey() {
		return Tip.KEY_LOCATION;
	}

	@Override
	public String getTitle() {
		return ApplicationInit.appContext.getString(R.string.tip_title_important);
	}

	@Override
	public String getMessage() {
		return ApplicationInit.appContext.getString(R.string.tip_word_location);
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
