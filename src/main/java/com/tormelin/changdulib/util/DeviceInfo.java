/*
 * Reads two device identifiers through PhoneUtils helpers, guarding the telephony call with a
 * permission check and a catch-all.
 */
package com.tormelin.changdulib.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Identifiers of the device that books can be bound to.
 */
public class DeviceInfo extends PhoneUtils {

	/** 设备号(IMEI)，没有权限或失败时为"" */
	public static String getPrimaryId(Context context) {
		if (!hasPhoneStatePermission(context)) {
			return "";
		}
		try {
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return manager.getDeviceId();
		} catch (Throwable t) {
			Logger.logError(t);
			return "";
		}
	}

	/** SIM卡序列号 */
	public static String getSecondaryId(Context context) {
		return getSimSerialNumber2(context);
	}
}
