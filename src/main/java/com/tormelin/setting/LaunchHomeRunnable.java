/*
 * Runnable that starts the Changdu home activity, using the language screen as the intent's
 * context.
 */
package com.tormelin.setting;

import android.content.Intent;

import com.tormelin.home.Changdu;

class LaunchHomeRunnable implements Runnable {
	
	final SettingLanguageActivity activity;
	LaunchHomeRunnable(SettingLanguageActivity activity){
		this.activity = activity;
	}
	
	public void run() {
		Intent it = new Intent(activity, Changdu.class);
		activity.startActivity(it);
	}
}
