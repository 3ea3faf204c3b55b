/*
 * Reads values from the app's own package through PackageManager: a meta-data string by key, the
 * version name and the version code. When a lookup fails, each falls back to an empty string or 0
 * instead of throwing.
 */
package com.tormelin.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import com.tormelin.changdulib.util.StringUtils;

public class AppInfo {

	public static String getMetaDataString(Context context,String key)
	{
		String ret="";
		String packageName=context.getPackageName();
		ApplicationInfo app=null;
		try {
			app = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			// Stays "" if the application has no meta-data bundle at all.
			if(app.metaData!=null)
				ret=app.metaData.getString(key);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		// Bundle.getString yields null for a missing key or a non-string value. Both of those,
		// like an empty value, come back as "", so callers never receive null.
		if(StringUtils.isEmpty(ret))
		{
			return "";
		}
		return ret;
	}

	public static String getMetaDataStringAlias(Context context,String metaAlias)
	{
		return getMetaDataString(context, metaAlias);
	}
	public static String getVersionName(Context context)
	{
		String ret="";
		PackageManager pm=context.getPackageManager();
		try {
			ret=pm.getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		if(StringUtils.isEmpty(ret))
		{
			return "";
		}
		return ret;
	}
	public static int getVersionCode(Context context)
	{
		int ret=0;
		PackageManager pm=context.getPackageManager();
		try {
			// Stays 0 when the package lookup fails.
			ret=pm.getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return ret;
	}
}
