/*
 * When the advert id preference changes, marks the new advert as pending by setting pop to true
 * and days to "0".
 */
package com.tormelin.home;

import android.content.SharedPreferences;

final class PrefsChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
	@Override
	public void onSharedPreferenceChanged(SharedPreferences p, String key) {
		if (key.equals("id")) {
			final SharedPreferences.Editor editor = p.edit();
			editor.putBoolean("pop", true);
			editor.putString("days", "0");
			editor.commit();
		}
	}
}
