/*
 * On click, reads the sign-rule link that SignInfoCallback stored as signRuleView's tag and passes
 * it to executeNdAction. When no tag is set, the click does nothing.
 */
package com.tormelin.sign;

import android.view.View;

class SignRuleClickListener implements android.view.View.OnClickListener {
	/*****00签到规则*****/

	private final SignActivity activity;

	SignRuleClickListener(SignActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The tag is read from signRuleView, not from the clicked view v.
		if (activity.signRuleView.getTag() != null) {
			String url = (String) activity.signRuleView.getTag();
			activity.executeNdAction(url);
		}
	}

}
