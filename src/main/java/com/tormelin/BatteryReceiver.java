/*
 * Reacts to battery broadcasts by reading the "level" extra. Below 20 it switches SavePower to
 * manual mode and shows a low-power toast. At 20 or above it asks SavePower to refresh manual
 * mode.
 */
package com.tormelin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.tormelin.setting.power.SavePower;

class BatteryReceiver extends BroadcastReceiver {
	final BaseActivity activity;

	BatteryReceiver(BaseActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing level extra defaults to 0, so it is treated as low battery.
		int l = intent.getIntExtra("level", 0);
		if (l < 20)
		{
			// batteryRemain works as a once-only flag: after the first low reading it is 1, so
			// later low broadcasts skip this block while it stays non-zero.
			if (activity.batteryRemain == 0) {
				// 要求启用省点模式，并标记
				activity.batteryRemain++;
				SavePower.getInstance().setManualMode();
				Toast.makeText(activity,
						activity.getString(R.string.set_lowPower),
						Toast.LENGTH_LONG).show();
			}
		} else {
			// Any exception from the refresh is swallowed, so a failure there cannot escape
			// onReceive.
			try {
				SavePower.getInstance()
						.refreshManualMode();
			} catch (Exception ignored) {
			}
		}
	}
}
