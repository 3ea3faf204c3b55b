/*
 * Passes screen-off and screen-on broadcasts to the activity it was built for.
 */
package com.tormelin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 屏幕关闭时像离开应用一样恢复系统属性，亮屏回到界面时重新记下
 */
class ScreenChangeReceiver extends BroadcastReceiver {
	final BaseActivity activity;

	ScreenChangeReceiver(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Screen off always calls resetPreferences; screen on calls savePreferences only while
		// isEnable returns true, and other actions are ignored.
		if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			activity.resetPreferences();
		} else if (Intent.ACTION_SCREEN_ON.equals(action) && activity.isEnable()) {
			activity.savePreferences();
		}
	}
}
