/*
 * Handles the reply to the advert request. On a successful reply it picks the first advert not yet
 * recorded as shown, stores its fields in the AppAdvertDialog preferences and prefetches its
 * image; on an empty list it clears those preferences. Whatever the outcome, including a load
 * error, it sets AppAdvertPopup.running and then calls AppAdvertPopup.showAppAdvert.
 */
package com.tormelin.home;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.tormelin.common.data.NetDataLoader.LoadOptions;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;

import java.text.SimpleDateFormat;
import java.util.Date;

final class AdvertPullListener implements PullListener {
	final Activity activity;

	AdvertPullListener(Activity a) {
		this.activity = a;
	}

	@Override
	public void onPulled(int arg0, Object arg1, LoadOptions options) {
		handleResponse(arg0, (ProtocolData.Response_40034) arg1, options);
	}
	
	public void handleResponse(int arg0, ProtocolData.Response_40034 response, LoadOptions options) {
		AppAdvertPopup.running = true;
		if (null != response && response.resultState == 10000 && null != activity) {
			AppAdvertPopup.prefs = activity.getSharedPreferences("AppAdvertDialog", Context.MODE_PRIVATE);
			final SharedPreferences.Editor editor = AppAdvertPopup.prefs.edit();
			if (response.popInfoList == null || response.popInfoList.size() == 0) {
				editor.clear();
				editor.commit();
			} else {
				ProtocolData.PopInfo info = null;
				try {
					final String haspop = AppAdvertPopup.prefs.getString("haspop", "");
					// With no history, splitting the empty string yields one empty entry, so the
					// length check passes and the isEmpty test skips that entry.
					final String[] records = haspop.split(",");
					if (records.length > 0) {
						final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd-");
						final String date = df.format(new Date(System.currentTimeMillis()));
						// pick the first advert that has not been shown yet
						for (ProtocolData.PopInfo in : response.popInfoList) {
							String poped = "";
							// Type 1 adverts are keyed by today's date prefix plus the id, so one
							// shown on an earlier day can be picked again today; other types use
							// the bare id, e.g. id 42 gives "42", so they are picked only once.
							if (in.type == 1) {
								poped = date.concat(String.valueOf(in.id));
							} else {
								poped = String.valueOf(in.id);
							}
							boolean foundMatched = false;
							for (int i = records.length - 1; i >= 0; i--) {
								if (!TextUtils.isEmpty(records[i]) && poped.equalsIgnoreCase(records[i])) {
									foundMatched = true;
									break;
								}
							}
							if (foundMatched == false) {
								info = in;
								break;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (info != null) {
					// The listener is registered before the commit so that writing a changed id
					// makes PrefsChangeListener mark the advert as pending, with pop set to true
					// and days set to "0".
					AppAdvertPopup.prefs.registerOnSharedPreferenceChangeListener(AppAdvertPopup.prefsChangeListener);
					editor.putString("begin", info.beginTime);
					editor.putString("end", info.endTime);
					editor.putString("img", info.imgSrc);
					editor.putString("href", info.href);
					editor.putLong("id", info.id);
					editor.putInt("type", info.type);
					editor.commit();

					DrawablePullerProvider.getInstance().pullDrawable(activity, info.imgSrc, 0, 0, 0, 0, null);
				}
			}
		} else {
			Log.e("AppAdvertDialog", "loadAppAdvert error");
		}
		AppAdvertPopup.showAppAdvert(activity);
	}

	@Override
	public void onError(int arg0, int arg1, LoadOptions options) {
		Log.e("AppAdvertDialog", "pullNdData 40034 error:" + arg1);
		AppAdvertPopup.running = true;
		AppAdvertPopup.showAppAdvert(activity);
	}
}
