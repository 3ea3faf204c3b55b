// Stand-in for the Umeng common SDK's configuration entry. The analytics server is not rebuilt:
// init keeps the app key and channel in this process, and nothing is sent anywhere.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    static boolean logEnabled;
    static String appKey;
    static String channel;

    /**
     * Only the key and channel are kept here; Umeng's init also starts the SDK's data collection.
     */
    public static void init(Context context, String appKey, String deviceId, int deviceType, String channel) {
        UMConfigure.appKey = appKey;
        UMConfigure.channel = channel;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void log(String message) {
        if (logEnabled) {
            Log.d("UMConfigure", message);
        }
    }
}
