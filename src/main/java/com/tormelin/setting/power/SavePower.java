/*
 * Keeps reading-screen power settings in one lazily created instance: day and night hour windows
 * with their brightness values, a manual brightness, and Wi-Fi, GPS and network flags, loaded from
 * and saved to a private preferences file. A shared static ModeSet captures the system brightness
 * and Wi-Fi state the first time it is read, and release() brings those values back. Brightness
 * changes go either straight to BrightnessRegulator or through a static handler that delays them
 * 50 ms and drops any that are superseded. Unless manual mode was chosen, the mode is worked out
 * again from the hour on each refresh, and applyModeChange applies the matching brightness.
 */
package com.tormelin.setting.power;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.BrightnessRegulator;
import com.tormelin.setting.ModeSet;

import java.util.Calendar;
import java.util.Date;

public class SavePower implements Parcelable {

    /** 更新屏幕亮度的延时 多少毫秒 */
    public static final int MESSAGE_DELAY_MS = 50;
    /** 日间模式 */
    public static final int MODE_DAY = 0;
    /** 夜间模式 */
    public static final int MODE_NIGHT = 1;
    /** 系统模式 */
    public static final int MODE_SYSTEM = 2;
    /** 手动模式 */
    public static final int MODE_MANUAL = 3;
    public static final int DEFAULT_BRIGHTNESS_STEP = 20;

    public static final int STATE_OFF = 0;
    public static final int STATE_ON = 1;
    /** 无效亮度值 */
    public static final int INVALID_BRIGHTNESS = -1;

    /**
     * 更新亮度处理消息
     */
    public static final int MSG_DAY_BRIGHTNESS = 1120;

    /** 还原亮度消息 */
    public static final int MSG_NIGHT_BRIGHTNESS = 1130;

    /**
     * Baseline of system values, created on the first getModeSet call and shared by every
     * instance.
     */
    private static ModeSet modeSet = null;

    private static final String PREFS_NAME = "myPowerSetParams";

    public static int DEFAULT_MODE = 0;

    public static int DEFAULT_MODE_INDEX = 1;

    /**
     * By index, keys 0 to 7 hold the hours and brightness values, and keys 10 to 12 hold the
     * Wi-Fi, GPS and network flags.
     */
    private static String[] PREF_KEYS = new String[] {
            "p0",
            "p1",
            "p2",
            "p3",
            "p4",
            "p5",
            "p6",
            "p7",
            "p8",
            "p9",
            "p10",
            "p11",
            "p12" };

    private static Object instanceLock = new Object();

    /**
     * release() sets this back to null, so the next getInstance builds a new instance from stored
     * preferences.
     */
    static SavePower instance = null;

    /**
     * Built at class load with the no-argument Handler constructor, so it binds to the looper of
     * the thread that first loads SavePower; that thread needs a looper, and handleMessage runs on
     * it.
     */
    private static Handler powerHandler = new PowerMessageHandler();

    /**
     * Together the default windows, day 8 to 18 and night 18 to 8, cover every hour;
     * loadPreferences falls back to these same values.
     */
    private int dayStartHour = 8;
    private int dayEndHour = 18;
    private int dayScreenLight = 63;
    private int nightStartHour = 18;
    private int nightEndHour = 8;
    private int nightScreenLight = 96;
    private int manualScreenLight = 56;
    private int screenLight = 56;
    private boolean wifiEnabled = true;
    private boolean gpsEnabled = false;
    private boolean networkEnabled = false;

    /** 当前所处时段 */
    private int currentPeriod = 0;

    /** 当前用户选择的模式 */
    private int currentMode = SavePower.MODE_SYSTEM;

    /** 记录当前生效的模式 */
    private int lastMode = SavePower.MODE_SYSTEM;

    private SavePower() {
        init();
    }

    /**
     * Returns the baseline system brightness captured in ModeSet, not any of this instance's own
     * brightness fields.
     */
    public int getSavedBrightness(Activity activity) {
        return getModeSet().getScreenLight();
    }

    public static SavePower getInstance() {
        // The singleton is created under instanceLock, and its constructor loads preferences
        // through init().
        synchronized (instanceLock) {
            if (instance == null) {
                instance = new SavePower();
            }
        }
        return instance;
    }

    public void init() {
        Logger.info("init");
        loadPreferences();
    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void release(Activity activity, boolean restoreSystemLightValue,
                        boolean postOnStop) {
        // With restoreSystemLightValue set, the brightness captured in ModeSet is applied to the
        // activity again.
        if (restoreSystemLightValue) {
            // 还原一次系统的屏幕亮度值
            Logger.debug("$$  restoreSystemLightValue:"
                    + getModeSet().getScreenLight());
            setBrightness(activity, getModeSet().getScreenLight());
        }

        // 还原一次WIFI的打开关闭状态
        applyWifiState(ApplicationInit.baseContext, getModeSet().isWifi());
        // 还原一次GPS的打开关闭状态
        onNetworkStateChanged(getModeSet().isLocByGps());
        // 还原一次NETWORK的打开关闭状态
        onGpsStateChanged(getModeSet().isLocByNet());
        // Changes still in memory that savePreferences has not written are lost, because the next
        // getInstance reloads from preferences.
        instance = null;
    }

    private void loadPreferences() {
        // Each missing key falls back to the same value as its field initializer.
        SharedPreferences prefs = ApplicationInit.baseContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        dayStartHour = prefs.getInt(PREF_KEYS[0], 8);
        dayEndHour = prefs.getInt(PREF_KEYS[1], 18);
        dayScreenLight = prefs.getInt(PREF_KEYS[2], 63);
        nightStartHour = prefs.getInt(PREF_KEYS[3], 18);
        nightEndHour = prefs.getInt(PREF_KEYS[4], 8);
        nightScreenLight = prefs.getInt(PREF_KEYS[5], 96);
        manualScreenLight = prefs.getInt(PREF_KEYS[6], 56);
        screenLight = prefs.getInt(PREF_KEYS[7], 56);
        wifiEnabled = prefs.getBoolean(PREF_KEYS[10], true);
        gpsEnabled = prefs.getBoolean(PREF_KEYS[11], false);
        networkEnabled = prefs.getBoolean(PREF_KEYS[12], false);
    }

    public void savePreferences() {
        SharedPreferences.Editor editor = ApplicationInit.baseContext
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(PREF_KEYS[0], dayStartHour);
        editor.putInt(PREF_KEYS[1], dayEndHour);
        editor.putInt(PREF_KEYS[2], dayScreenLight);
        editor.putInt(PREF_KEYS[3], nightStartHour);
        editor.putInt(PREF_KEYS[4], nightEndHour);
        editor.putInt(PREF_KEYS[5], nightScreenLight);
        editor.putInt(PREF_KEYS[6], manualScreenLight);
        editor.putInt(PREF_KEYS[7], screenLight);
        editor.putBoolean(PREF_KEYS[10], wifiEnabled);
        editor.putBoolean(PREF_KEYS[11], gpsEnabled);
        editor.putBoolean(PREF_KEYS[12], networkEnabled);
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    public int getDayStartHour() {
        return dayStartHour;
    }

    public void setDayStartHour(int dayStartHour) {
        this.dayStartHour = dayStartHour;
    }

    public int getDayEndHour() {
        return dayEndHour;
    }

    public void setDayEndHour(int dayEndHour) {
        this.dayEndHour = dayEndHour;
    }

    public int getDayScreenLight() {
        return dayScreenLight;
    }

    public void setDayScreenLight(int dayScreenLight) {
        this.dayScreenLight = dayScreenLight;
    }

    public int getNightStartHour() {
        return nightStartHour;
    }

    public void setNightStartHour(int nightStartHour) {
        this.nightStartHour = nightStartHour;
    }

    public int getNightEndHour() {
        return nightEndHour;
    }

    public void setNightEndHour(int nightEndHour) {
        this.nightEndHour = nightEndHour;
    }

    public int getNightScreenLight() {
        return nightScreenLight;
    }

    public void setNightScreenLight(int nightScreenLight) {
        this.nightScreenLight = nightScreenLight;
    }

    public int getManualScreenLight() {
        return this.manualScreenLight;
    }

    public void setManualScreenLight(int screenLight) {
        this.manualScreenLight = screenLight;
    }

    public int getScreenLight() {
        return screenLight;
    }

    public void setScreenLight(Activity activity, int brightness) {
        // The value is held in memory and applied at once; it reaches disk only when
        // savePreferences runs.
        this.screenLight = brightness;
        setBrightness(activity, brightness);
    }

    public boolean isWifiEnabled2() {
        return wifiEnabled;
    }

    public boolean setWifiEnabled(Context context, boolean wifiEnabled) {
        // The flag is stored as given, but applyWifiState can only switch Wi-Fi off.
        this.wifiEnabled = wifiEnabled;
        return applyWifiState(context, wifiEnabled);
    }

    public boolean isGpsEnabled() {
        return gpsEnabled;
    }

    public void setGpsEnabled(boolean gpsEnabled) {
        this.gpsEnabled = gpsEnabled;
        onGpsStateChanged(gpsEnabled);
    }

    public boolean isNetworkEnabled() {
        return networkEnabled;
    }

    public void setNetworkEnabled(boolean networkEnabled) {
        this.networkEnabled = networkEnabled;
        onNetworkStateChanged(networkEnabled);
    }

    static public int getSystemScreenBrightness(Context context) {
        // Returns -1 (INVALID_BRIGHTNESS) when the system setting cannot be read.
        int brightness = INVALID_BRIGHTNESS;
        try {
            brightness = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            Logger.error(e);
        }
        return brightness;
    }

    public static void restoreBrightness(Activity activity, int brightness) {
        BrightnessRegulator.restoreBrightness(activity, brightness);
    }

    public static void setBrightness(Activity activity, int target) {
        BrightnessRegulator.setBrightness(activity, target);
    }

    public static void setBrightnessDelayed(Activity activity, int target) {
        // Any pending day message is removed before a new one is queued 50 ms ahead, so of several
        // calls within 50 ms only the last target is applied. The target travels in arg1 and the
        // activity in obj, as PowerMessageHandler expects.
        if (powerHandler != null) {
            if (powerHandler.hasMessages(MSG_DAY_BRIGHTNESS))
                powerHandler.removeMessages(MSG_DAY_BRIGHTNESS);
            powerHandler.sendMessageDelayed(powerHandler.obtainMessage(
                    MSG_DAY_BRIGHTNESS, target, target, activity),
                    MESSAGE_DELAY_MS);
        }
    }

    public static void setBrightnessImmediate(Activity activity, int target) {
        if (powerHandler != null) {
            // Removing the pending delayed set keeps it from overwriting the value applied now.
            if (powerHandler.hasMessages(MSG_DAY_BRIGHTNESS))
                powerHandler.removeMessages(MSG_DAY_BRIGHTNESS);
        }
        setBrightness(activity, target);
    }

    public static void applyBrightness(Activity activity, int target,
            boolean immediate) {
        // When immediate is true, the restore is queued 50 ms ahead and replaces any queued
        // restore; when false, any queued restore is dropped and the restore runs at once.
        if (immediate) {
            if (powerHandler != null) {
                if (powerHandler.hasMessages(MSG_NIGHT_BRIGHTNESS))
                    powerHandler.removeMessages(MSG_NIGHT_BRIGHTNESS);
                powerHandler.sendMessageDelayed(powerHandler.obtainMessage(
                        MSG_NIGHT_BRIGHTNESS, target, target, activity),
                        MESSAGE_DELAY_MS);
            }
        } else {
            if (powerHandler != null) {
                if (powerHandler.hasMessages(MSG_NIGHT_BRIGHTNESS))
                    powerHandler.removeMessages(MSG_NIGHT_BRIGHTNESS);
            }
            restoreBrightness(activity, target);
        }
    }

    static public boolean isWifiEnabledState(Context context) {
        WifiManager mWifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        return mWifiManager.isWifiEnabled();
    }

    public boolean applyWifiState(Context context, boolean enabled) {
        Logger.info("wifi" + enabled);
        WifiManager mWifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		boolean wifistate = true;
        // With enabled true it returns true without calling WifiManager. With false it turns Wi-Fi
        // off and returns that call's result, or returns true if Wi-Fi is already off. Example:
        // enabled false with Wi-Fi on returns whatever setWifiEnabled(false) returns.
        wifistate = enabled ? enabled : (mWifiManager.isWifiEnabled() ? mWifiManager.setWifiEnabled(enabled) : true);
		return wifistate;
    }

    public boolean isGpsProviderAllowed(Context context) {
        String string = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        // LOCATION_PROVIDERS_ALLOWED is a comma-separated list of providers, so this is a
        // substring test for the GPS provider name.
        return string.contains(LocationManager.GPS_PROVIDER);
    }

    public void onNetworkStateChanged(boolean networkEnabled) {
    }

    public boolean isNetworkProviderAllowed(Context context) {
        String string = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        return string.contains(LocationManager.NETWORK_PROVIDER);
    }

    public void onGpsStateChanged(boolean gpsEnabled) {
    }

    public void onStop() {

    }

    private int getCurrentHour() {
        Calendar calendar = Calendar.getInstance();
        // HOUR_OF_DAY runs from 0 to 23 in the device's default time zone.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        Logger.debug("getHour:" + hour);
        return hour;
    }

    private boolean isHourInRange(int startHour, int endHour, int h) {
        // When end is greater than start, the window is the same-day range [start, end); otherwise
        // it wraps past midnight. Example 18 to 8: hours 23 and 7 are inside and hour 8 is not.
        // Equal start and end take the wrap branch and match every hour.
        return (endHour > startHour) ? (h >= startHour && h < endHour)
                : (h >= startHour || h < endHour);
    }

    public void updateBrightnessByTime(Activity activity) {
        boolean isLight = false;
        int hour = getCurrentHour();
        // Day is tested first, so an hour inside both windows gets the day brightness.
        // currentPeriod becomes 1 for day and 2 for night; an hour in neither window changes
        // neither the period nor the brightness.
        isLight = isHourInRange(dayStartHour, dayEndHour, hour);
        Logger.debug("myThreadisDay:" + isLight + "," + currentPeriod + ","
                + dayScreenLight);
        if (isLight) {
            currentPeriod = 1;
            setBrightness(activity, dayScreenLight);
        } else {
            isLight = isHourInRange(nightStartHour, nightEndHour, hour);
            Logger.debug("myThreadisNight:" + isLight + "," + currentPeriod + ","
                    + nightScreenLight);
            if (isLight) {
                currentPeriod = 2;
                setBrightness(activity, nightScreenLight);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the six hour and brightness fields are parcelled, inside a Bundle whose keys must
        // match the ones the Parcel constructor reads.
        Bundle args = new Bundle();
        args.putInt("dayStartHour", dayStartHour);
        args.putInt("dayEndHour", dayEndHour);
        args.putInt("nightStartHour", nightStartHour);
        args.putInt("nightEndHour", nightEndHour);
        args.putInt("dayScreenLight", dayScreenLight);
        args.putInt("nightScreenLight", nightScreenLight);
        dest.writeBundle(args);
    }

    /**
     * The Parcelable machinery uses this to rebuild instances through SavePowerCreator.
     */
    public final static Creator CREATOR = new SavePowerCreator();

    /**
     * Does not call init(), so fields outside the bundle keep their initializers (manual and
     * current brightness 56, Wi-Fi on) rather than stored preferences, and the mode starts as
     * system.
     */
    SavePower(Parcel in) {
        Bundle bundle = in.readBundle();
        dayStartHour = bundle.getInt("dayStartHour");
        dayEndHour = bundle.getInt("dayEndHour");
        nightStartHour = bundle.getInt("nightStartHour");
        nightEndHour = bundle.getInt("nightEndHour");
        dayScreenLight = bundle.getInt("dayScreenLight");
        nightScreenLight = bundle.getInt("nightScreenLight");
    }

    public void setManualMode() {
        currentMode = MODE_MANUAL;
    }

    public void refreshManualMode() {
        // Leaves manual mode by choosing day, night or system from the current hour and leaves
        // every other mode alone; refreshMode does the reverse and recomputes every mode except
        // manual.
        if (currentMode == MODE_MANUAL) {
            if (isHourInRange(dayStartHour, dayEndHour, (new Date(System.currentTimeMillis())).getHours()))
                currentMode = MODE_DAY;
            else if (isHourInRange(nightStartHour, nightEndHour, (new Date(System.currentTimeMillis())).getHours()))
                currentMode = MODE_NIGHT;
            else
                currentMode = MODE_SYSTEM;
        }
    }

    public void refreshMode() {
        if (currentMode != MODE_MANUAL) { // 手动不用刷新
            // Date.getHours gives the local hour from 0 to 23, and day is tested before night, as
            // in updateBrightnessByTime.
            if (isHourInRange(dayStartHour, dayEndHour, (new Date(System.currentTimeMillis())).getHours()))
                currentMode = SavePower.MODE_DAY;
            else if (isHourInRange(nightStartHour, nightEndHour, (new Date(System.currentTimeMillis())).getHours()))
                currentMode = SavePower.MODE_NIGHT;
            else
                currentMode = SavePower.MODE_SYSTEM;
        }
    }

    public static ModeSet getModeSet() {
        // The first call creates the baseline under the class lock, capturing system brightness
        // (possibly -1) and Wi-Fi state; later system changes are not seen unless setModeSet
        // replaces it.
        if (null == modeSet) {
            synchronized (SavePower.class) {
                if (null == modeSet) {
                    modeSet = new ModeSet();

                    int screenLight = getSystemScreenBrightness(ApplicationInit.baseContext);
                    modeSet.setScreenLight(screenLight);

                    boolean isWifi = isWifiEnabledState(ApplicationInit.baseContext);
                    modeSet.setWifi(isWifi);
                }
            }
        }
        return modeSet;
    }

    public static void setModeSet(ModeSet modeSet) {
        SavePower.modeSet = modeSet;
    }

    public void applyCurrentMode(Activity activity) {
        // The order matters: the mode is recomputed from the clock before its brightness is
        // applied, and then the stored Wi-Fi flag is applied with the activity as context.
        refreshMode();
        applyModeChange(activity);
        setWifiEnabled(activity, wifiEnabled);
    }

    /**
     * 应用模式变更
     * @param activity
     */
    public void applyModeChange(Activity activity) {
        // lastMode records the mode last applied, so system mode is applied only when entered;
        // every other mode reapplies its brightness on each call.
        if (lastMode != currentMode || currentMode != SavePower.MODE_SYSTEM) {
            switch (currentMode) {
                case SavePower.MODE_NIGHT:
                    setScreenLight(activity, nightScreenLight);
                    break;
                case SavePower.MODE_DAY:
                    setScreenLight(activity, dayScreenLight);
                    break;
                case SavePower.MODE_SYSTEM:
                    // System mode applies the baseline brightness held by ModeSet.
                    setScreenLight(activity, getModeSet().getScreenLight());
                    break;
                case SavePower.MODE_MANUAL:
                    setScreenLight(activity, manualScreenLight);
                    break;
            }
        }
        lastMode = currentMode;
    }

    public static void applyModeImmediately(Activity activity) {
        // The queued delayed set is dropped first so it cannot land afterwards and overwrite the
        // mode brightness applied now; the mode is used as it stands, without a refresh.
        if (powerHandler != null) {
            if (powerHandler.hasMessages(MSG_DAY_BRIGHTNESS))
                powerHandler.removeMessages(MSG_DAY_BRIGHTNESS);
            getInstance().applyModeChange(activity);
        }
    }

    public int getCurrentMode() {
        // Reading the mode has a side effect: unless the mode is manual, it is first recomputed
        // from the clock.
        refreshMode();
        return currentMode;
    }

}
