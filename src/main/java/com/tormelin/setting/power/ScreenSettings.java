/*
 * Stores a keep-screen-on option (0 off, 1 short, 2 long, 3 always on) in the private setting
 * preferences and turns it into a system screen-off timeout. getTimeoutMillis maps the option to
 * milliseconds, and applyScreenTimeoutOption writes the result to the system setting.
 */
package com.tormelin.setting.power;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.tormelin.ApplicationInit;

/**
 * 屏幕相关的设置
 */
public final class ScreenSettings {

    /** 文件名 */
    private static final String PREFS_NAME = "setting";

    /** 键值 亮屏与否 */
    private static final String KEY_KEEP_SCREEN_ON = "keep_screen_on";

    /** 选项 关闭 */
    private static final int OPTION_OFF = 0;

    /** 选项 持续一段时间亮屏 */
    private static final int OPTION_SHORT = 1;

    /** 选项 持续较长时间亮屏 */
    private static final int OPTION_LONG = 2;

    /** 选项 始终保持亮屏 */
    private static final int OPTION_ALWAYS_ON = 3;

    private ScreenSettings() {

    }

    /**
     * 获取缺省的亮屏与否设置
     */
    public static int getDefaultKeepScreenOn() {
        // The default is the short option, 1.
        return OPTION_SHORT;
    }

    /**
     * 还原缺省的亮屏与否设置
     */
    public static void resetKeepScreenOn() {
        setKeepScreenOn(getDefaultKeepScreenOn());
    }

    /**
     * 获取是否保持亮屏的设置
     * 
     * @return 亮屏与否
     */
    public static int getKeepScreenOn() {
        SharedPreferences prefs = ApplicationInit.baseContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Returns the default, 1, when nothing has been stored yet.
        return prefs.getInt(KEY_KEEP_SCREEN_ON, getDefaultKeepScreenOn());
    }

    /**
     * 存储是否要保持亮屏
     * 
     * @param active 是否要保持亮屏
     */
    public static void setKeepScreenOn(int active) {
        SharedPreferences.Editor editor = ApplicationInit.baseContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(KEY_KEEP_SCREEN_ON, active);
        // commit writes synchronously, and any int is accepted; a value outside 0 to 3 later falls
        // to the default timeout branch.
        editor.commit();
    }

    /**
     * 获取屏幕灭屏所需的时间
     * 
     * @return 时间
     */
    public static int getTimeoutMillis(int keepScreenOn, int screenOffTimeOutMillis) {
        int millis;

        // 始终亮屏
        if (keepScreenOn == OPTION_ALWAYS_ON) {
            // Always-on and off both hand back the caller's timeout unchanged. Example: option 3
            // with 30000 returns 30000.
            return screenOffTimeOutMillis;
        }

        // 按照设置的来灭屏
        switch (keepScreenOn) {
            case OPTION_SHORT:
                // Short is 5 × 60 × 1000 = 300000 ms; long, below, is 15 × 60 × 1000 = 900000 ms.
                millis = 5 * 60 * 1000;
                break;

            case OPTION_LONG:
                millis = 15 * 60 * 1000;
                break;

            case OPTION_OFF:

            default:
                millis = screenOffTimeOutMillis;
                break;

        }

        return millis;
    }

    /**
     * 根据设置设定系统用户未动作灭屏所需的时间
     */
    public static void applyScreenTimeoutOption(Context context, int keepScreenOn, int screenOffTimeOutMillis) {
        // A null context is ignored and nothing is written.
        if (null == context) {
            return;
        }

        setScreenOffTimeout(context, getTimeoutMillis(keepScreenOn, screenOffTimeOutMillis));
    }

    /**
     * 是否要保持亮屏
     * 
     * @param forceKeepScreenOn 是否强制要求亮屏
     * @return 是否要保持亮屏
     */
    public static boolean isKeepScreenOn(boolean forceKeepScreenOn) {
        // True when the stored option is always-on or the caller forces it.
        return (getKeepScreenOn() == OPTION_ALWAYS_ON) || forceKeepScreenOn;
    }

    /**
     * 获取屏幕灭屏时间 - 单位ms
     * 
     * @param context 环境
     * @return 灭屏时间
     * @throws Settings.SettingNotFoundException 未找到时抛出的异常
     */
    public static int getScreenOffTimeout(Context context) throws Settings.SettingNotFoundException {
        // Throws SettingNotFoundException when the system holds no value for the timeout.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
    }

    /**
     * 设置屏幕灭屏时间
     * 
     * @param context 环境
     * @param time 灭屏时间 - 单位ms
     */
    public static void setScreenOffTimeout(Context context, int time) {
        try {
            // Writing system settings needs the write-settings permission; any failure is printed
            // and swallowed, so callers get no signal of it.
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, time);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
