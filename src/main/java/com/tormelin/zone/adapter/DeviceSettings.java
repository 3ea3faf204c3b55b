/*
 * Static device helpers. One pair stores and reads the IMEI string in the private
 * settings_preference store. The other maps the display density into four buckets, 0 to 3, kept in
 * two static fields. The getters compute the bucket lazily on first use through updateDensity, and
 * later calls return that cached value until updateDensity runs again.
 */
package com.tormelin.zone.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.DisplayMetrics;

public class DeviceSettings {

    public static final String PREF_NAME = "settings_preference";
    public static final String KEY_IMEI = "imei";
    public static final String VALUE_ONE = "1";
    public static final String KEY_CUID = "cuid_cut_cua_uid";
    /**
     * The values -1 and "-1" mean the density has not been computed yet; each getter tests its own
     * sentinel.
     */
    private static String densityName = "-1";
    private static int densityLevel = -1;
    public static final boolean ENABLED = true;

    public static final int LIMIT = 10;

    public static void saveImei(Context context, String imei) {
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(KEY_IMEI, imei);
        // commit writes synchronously on the calling thread; its boolean result is ignored.
        editor.commit();
    }
    
	public static String getImei(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// Returns the empty string when no IMEI has been saved.
		return settings.getString(KEY_IMEI, "");
	}

	public static void updateDensity(Context context) {
		final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		final float density = metrics.density;
		// Example: a density of 0.75 gives bucket 0, 1.5 gives 2, and 2.0 or 3.0 both give 3.
		if(density <= 0.75)
		{
			densityName = "0";
			densityLevel = 0;
		}
		else if(density <= 1.0)
		{
			densityName = "1";
			densityLevel = 1;
		}
		else if(density <= 1.5)
		{
			densityName = "2";
			densityLevel = 2;
		}
		else
		{
			densityName = "3";
			densityLevel = 3;
		}
	}
	
	public static int getDensityLevel(Context context) {
		if(densityLevel == -1)
		{
			updateDensity(context);
		}
		return densityLevel;
	}
	
	public static String getDensityName(Context context) {
		if(TextUtils.equals(densityName, "-1"))
		{
			updateDensity(context);
		}
		return densityName;
	}
	
}
