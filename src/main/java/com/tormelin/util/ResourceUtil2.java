/*
 * Reads a string, a string array or a boolean from app resources through the application-wide
 * context in ApplicationInit; RealNameChecker reads its boolean flag through getBoolean2.
 */
package com.tormelin.util;

import com.tormelin.ApplicationInit;

public class ResourceUtil2 {

	public static String getString(int id) {
		return ApplicationInit.appContext.getString(id);
	}

	public static String[] getStringArray3(int id) {
		return ApplicationInit.appContext.getResources().getStringArray(id);
	}

    public static boolean getBoolean2(int id) {
		return ApplicationInit.appContext.getResources().getBoolean(id);
	}
}
