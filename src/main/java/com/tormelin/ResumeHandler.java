/*
 * Handler that resumes the activity's settings through resumeOrgSet. It passes the bound flag from
 * a PauseState carried in the message, or false when the message carries none.
 */
package com.tormelin;

import android.os.Handler;
import android.os.Message;

class ResumeHandler extends Handler {
	final BaseActivity activity;

	ResumeHandler(BaseActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		boolean bound = false;
		Object obj = msg.obj;
		if (obj != null && obj instanceof BaseActivity.PauseState) {
			bound = ((BaseActivity.PauseState) obj).bound;
		}

		activity.resumeOrgSet(bound);
	}
}
