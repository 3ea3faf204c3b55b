/*
 * Handler that, for any message, refreshes the SavePower mode and then applies the resulting mode
 * to the activity; the message contents are ignored.
 */
package com.tormelin;

import android.os.Handler;
import android.os.Message;

import com.tormelin.setting.power.SavePower;

class PowerSaveHandler extends Handler {
	final BaseActivity activity;

	PowerSaveHandler(BaseActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		SavePower.getInstance().refreshMode();
		SavePower.getInstance().applyModeChange(activity);
	}
}
