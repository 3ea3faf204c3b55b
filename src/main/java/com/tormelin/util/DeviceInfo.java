/*
 * Reads device ids, headset and call state, and the logged-in session, always through the
 * application context, so callers need no context of their own.
 */
package com.tormelin.util;

import android.content.Context;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.parser.ndb.NdbBook;
import com.tormelin.changdulib.util.DeviceUtils;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.zone.adapter.DeviceSettings;
import com.tormelin.zone.sessionmanage.UserInfo2;
import com.tormelin.zone.sessionmanage.UserSessionManager;

/**
 * Device identifiers and audio/call state read with the application context.
 */
public class DeviceInfo {

	/** IMEI of the phone, "" without permission. */
	public static String getImei() {
		// A null id is turned into an empty string, so callers never need a null check.
		String imei = com.tormelin.changdulib.util.DeviceInfo.getPrimaryId(ApplicationInit.appContext);
		return imei == null ? "" : imei;
	}

	public static String getImsi() {
		// As with getImei, a null result becomes an empty string.
		String imsi = DeviceUtils.getImsi(ApplicationInit.appContext);
		return imsi == null ? "" : imsi;
	}

	/**
	 * A device id that stays the same between runs: the first one worked out is kept in the
	 * settings preferences and returned from then on.
	 */
	public static String getFixImei() {
		Context context = ApplicationInit.appContext;
		String imei = DeviceSettings.getImei(context);
		// The stored id wins, so the id stays the same even if NdbBook would later give a
		// different one.
		if (TextUtils.isEmpty(imei)) {
			imei = NdbBook.getDeviceId(context);
			// An empty id is not saved, so the next call tries again; in that case this returns
			// the empty or null value as it is.
			if (!TextUtils.isEmpty(imei)) {
				DeviceSettings.saveImei(context, imei);
			}
		}
		return imei;
	}

	/** A wired or bluetooth headset takes the audio. */
	public static boolean isHeadsetConnected() {
		AudioManager am = (AudioManager) ApplicationInit.appContext.getSystemService(Context.AUDIO_SERVICE);
		// A missing audio service counts as no headset.
		return am != null && (am.isWiredHeadsetOn() || am.isBluetoothA2dpOn());
	}

	public static boolean isInCall() {
		// Any failure, such as a refused permission, is logged and taken as not being in a call.
		try {
			TelephonyManager tm = (TelephonyManager) ApplicationInit.appContext.getSystemService(Context.TELEPHONY_SERVICE);
			// Ringing and off-hook both count as in a call.
			return tm != null && tm.getCallState() != TelephonyManager.CALL_STATE_IDLE;
		} catch (Throwable t) {
			Logger.error(t);
			return false;
		}
	}

	/** The logged in user, null when nobody is logged in. */
	public static UserInfo2 getUserSession() {
		return UserSessionManager.getCurrentSession();
	}
}
