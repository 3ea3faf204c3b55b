/*
 * Starts a DeviceInfoUploader unless the "hasFinish" flag in the private "teteInfoUp" preferences
 * is already true.
 */
package com.tormelin.common;

import android.content.Context;
import android.content.SharedPreferences;

public class ActStatUploader {

	public static String uploadUrl = "http://dcdn.upload.example/worldcup/007Upload/act.ashx?";

	public static void uploadIfNeeded(final Context context) {
		// A null context returns silently, because the preferences can't be opened without one.
		if (context == null)
			return;

		SharedPreferences sp = context.getSharedPreferences("teteInfoUp",
				Context.MODE_PRIVATE);
		boolean isInfoUp = sp.getBoolean("hasFinish", false);
		if (isInfoUp) {
			return;
		}
		DeviceInfoUploader uploader = new DeviceInfoUploader(context);
		uploader.start();
		
	}

}
