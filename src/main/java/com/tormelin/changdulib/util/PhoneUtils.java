/*
 * Reads phone and SIM details from the system TelephonyManager for a given Context. Most readers
 * first check that READ_PHONE_STATE is granted and return "" without it. Each reader catches any
 * Throwable from the manager, logs it through Logger and falls back to "", except getCarrierName,
 * which falls back to "N/A". Several methods share identical bodies or simply delegate to one
 * another.
 */
package com.tormelin.changdulib.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class PhoneUtils {

	/**
	 * The manager's value is returned as is; "" appears only when the permission is missing or the
	 * call throws.
	 */
	public static String getSubscriberId2(Context context) {
		if (!hasPhoneStatePermission(context)) {
			return "";
		}
		try {
			TelephonyManager manager = getTelephonyManager(context);
			return manager.getSubscriberId();
		} catch (Throwable t) {
			Logger.logError(t);
			return "";
		}
	}

	private static TelephonyManager getTelephonyManager(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static String getSubscriberIdOrEmpty(Context context) {
		if (!hasPhoneStatePermission(context)) {
			return "";
		}
		try {
			TelephonyManager manager = getTelephonyManager(context);
			return manager.getSubscriberId();
		} catch (Throwable t) {
			Logger.logError(t);
			return "";
		}
	}

	public static void listenPhoneState(
			Context context, PhoneStateListener listener, int events)
	{
		if (hasPhoneStatePermission(context)) {
			TelephonyManager manager = getTelephonyManager(context); 
			// Only the listen call is guarded. Without the permission no listener is registered
			// and nothing is logged.
			try {
				manager.listen(listener, events);
			} catch (Throwable t) {
				Logger.logError(t);
			}
		}
	}

	public static boolean hasPhoneStatePermission(Context context) {
		// Checks this app's own package, so the answer reflects the grant held at the moment of
		// the call.
		return context.getPackageManager().checkPermission("android.permission.READ_PHONE_STATE", context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
	}
	
	/**
	 * Returns the SIM operator code (MCC+MNC), or an empty string on failure.
	 * @see TelephonyManager#getSimOperator()
	 */
	public static String getSimOperator2(Context context) {
		// Unlike the other readers there is no permission check here; only a thrown error makes
		// the result "".
		try {
			TelephonyManager manager = getTelephonyManager(context);
			return manager.getSimOperator();
		} catch (Throwable t) {
			Logger.logError(t);
			return "";
		}
	}

	public static String getLine1Number2(Context context) {
		if (!hasPhoneStatePermission(context)) {
			return "";
		}
		try {
			TelephonyManager manager = getTelephonyManager(context);
			return manager.getLine1Number();
		} catch (Throwable t) {
			Logger.logError(t);
			return "";
		}
	}

	public static String getSimSerialNumber2(Context context) {
		if (!hasPhoneStatePermission(context)) {
			return "";
		}
		try {
			TelephonyManager manager = getTelephonyManager(context);
			return manager.getSimSerialNumber();
		} catch (Throwable t) {
			Logger.logError(t);
			return "";
		}
	}

	public static String getSubscriberIdFallback(Context context) {
		return getSubscriberIdOrEmpty(context);
	}

	public static String getPhoneNumber(Context context) {
		if (!hasPhoneStatePermission(context)) {
			return "";
		}
		try {
			TelephonyManager manager = getTelephonyManager(context);
			return manager.getLine1Number();
		} catch (Throwable t) {
			Logger.logError(t);
			return "";
		}
	}
	
	public static String getShortPhoneNumber(Context context) {
		String number = getPhoneNumber(context);
		// getPhoneNumber can pass a null through from the manager, so it is turned into "" before
		// the length check.
		if (number == null) {
			number = "";
		}
		// Keeps the last 11 characters: "+0012345678901" (14 chars) becomes "12345678901". Strings
		// of 11 or fewer characters come back unchanged.
		if (number.length() > 11) {
			return number.substring(number.length() - 11, number.length());
		}
		return number;
	}

	public static boolean isUnicom(Context context) {
		if (hasPhoneStatePermission(context)) {
			String subscriberId = getSubscriberIdOrEmpty(context);
			// A match on any one of the three prefixes is enough.
			if (subscriberId != null &&
					(subscriberId.startsWith("46001") ||
							subscriberId.startsWith("46006") ||
							subscriberId.startsWith("46009"))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * This is an instance method, so it needs a PhoneUtils object. It returns "" without the
	 * permission, "N/A" when no prefix matches, and otherwise one of three fixed labels, chosen by
	 * the first branch that matches.
	 */
	public String getCarrierName(Context context) {
		if (!hasPhoneStatePermission(context)) {
			return "";
		}
		String ProvidersName = "N/A";
		try {
			TelephonyManager manager = getTelephonyManager(context);
			// A null ID makes startsWith throw, and the catch below then leaves "N/A".
			String IMSI = manager.getSubscriberId();
			if (IMSI.startsWith("46000") || IMSI.startsWith("46002")
					|| IMSI.startsWith("46007")) {
				ProvidersName = "中国移动";
			} else if (IMSI.startsWith("46001") || IMSI.startsWith("46006")
					|| IMSI.startsWith("46009")) {
				ProvidersName = "中国联通";
			} else if (IMSI.startsWith("46003") || IMSI.startsWith("46005")
					|| IMSI.startsWith("460011")) {
				ProvidersName = "中国电信";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ProvidersName;
	}
}
