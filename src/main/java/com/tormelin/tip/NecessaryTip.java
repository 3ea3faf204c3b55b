/*
 * Necessary tip: saved under the necessary key, with the tip_title_humoral title, the necessary
 * message and confirm and exit buttons. Its texts come from the application context; the
 * constructor's context only goes to BaseTip for the dialog and preferences.
 */
package com.tormelin.tip;

import android.content.Context;

import com.tormelin.ApplicationInit;
import com.tormelin.R;

class NecessaryTip extends BaseTip {

	public NecessaryTip(Context context) {
		super(context);
	}

	@Override
	public String getKey() {
		return Tip.KEY_NECESSARY;
	}

	@Override
	public String getTitle() {
		return ApplicationInit.appContext.getString(R.string.tip_title_humoral);
	}

	@Override
	public String getMessage() {
		return ApplicationInit.appContext.getString(R.string.tip_word_necessary);
	}

	@Override
	public String getPositiveText() {
		return ApplicationInit.appContext.getString(R.string.common_btn_confirm);
	}

	@Override
	public String getNegativeText() {
		return ApplicationInit.appContext.getString(R.string.button_exit);
	}

}
