/*
 * Shows the advert popup centred on the activity, but only when the activity has window focus and
 * the advert preferences are loaded. Before showing it, it records the display by clearing the pop
 * flag, appending the date token to the days list and adding this advert's key to the
 * comma-separated haspop history that AdvertPullListener checks.
 */
package com.tormelin.home;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.Gravity;

import java.text.SimpleDateFormat;
import java.util.Date;

final class AdvertShowTask implements Runnable {
	final Activity activity;
	final String dayRecord, dateToken;
	final int dateMode;
	final long popId;

	AdvertShowTask(Activity a, String dayRecord, String dateToken, int dateMode, long popId) {
		this.activity = a;
		this.dayRecord = dayRecord;
		this.dateToken = dateToken;
		this.dateMode = dateMode;
		this.popId = popId;
	}

	@Override
	public void run() {
		if (activity.hasWindowFocus() && AppAdvertPopup.prefs != null) {
			if (AppAdvertPopup.prefs != null) {
				final SharedPreferences.Editor editor = AppAdvertPopup.prefs.edit();
				editor.putBoolean("pop", false);
				editor.putString("days", dayRecord.concat("," + dateToken));
				String poped = "";
				// type 1 records are keyed per day
				if (dateMode == 1) {
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd-");
					String date = df.format(new Date(System.currentTimeMillis()));
					poped = date.concat(String.valueOf(popId));
				} else {
					poped = String.valueOf(popId);
				}
				final String hasShow = AppAdvertPopup.prefs.getString("haspop", "");
				// The first entry is stored without a leading comma.
				if (!TextUtils.isEmpty(hasShow)) {
					poped = hasShow + ",".concat(poped);
				}
				editor.putString("haspop", poped);
				editor.commit();
			}
			AppAdvertPopup.popupWindow.setFocusable(true);
			AppAdvertPopup.popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		}
	}
}
