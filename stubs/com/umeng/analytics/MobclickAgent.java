// Stand-in for the Umeng analytics agent. The analytics server is not rebuilt: page and event
// calls are only logged when UMConfigure's log is on, and nothing leaves the device.
package com.umeng.analytics;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

public class MobclickAgent {

    /**
     * The argument is ignored here; Umeng uses it as the time in the background after which a new
     * session starts.
     */
    public static void setSessionContinueMillis(long millis) {
    }

    public static void onResume(Context context) {
        UMConfigure.log("resume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        UMConfigure.log("pause " + context.getClass().getName());
    }

    public static void onKillProcess(Context context) {
    }

    public static void onEvent(Context context, String event) {
        UMConfigure.log("event " + event);
    }

    public static void onEvent(Context context, String event, String value) {
        UMConfigure.log("event " + event + "=" + value);
    }

    public static void onEvent(Context context, String event, Map<String, String> map) {
        UMConfigure.log("event " + event + " " + map);
    }
}
