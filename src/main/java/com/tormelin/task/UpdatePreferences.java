/*
 * Static accessors for update-check state kept in the "setting" SharedPreferences: the last check
 * time, two flags and the last saved UpdateInfo. Each call reopens the preferences and writes with
 * commit(), which blocks the calling thread until the write finishes. shouldCheckUpdate combines
 * the stored time and no-hint flag with an interval that depends on Wi-Fi to throttle the update
 * dialog.
 */
package com.tormelin.task;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormelin.ApplicationInit;
import com.tormelin.download.DownloadManager;
import com.tormelin.util.QaConfig;

public class UpdatePreferences {
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms; the two-day value is 172,800,000 ms.
     */
    public static final long oneDayMillis = 24 * 60 * 60 * 1000;

    public static final long twoDaysMillis = oneDayMillis * 2;

    private static final long defaultCheckTime = 0;

    private static final boolean defaultCheckAssist = false;

    private static final boolean defaultNoHint = false;

    private static final String keyLastCheckTime = "lastCheckTime";

    private static final String keyCheckUpdateAssist = "checkUpdateAssist";

    private static final String keyCheckUpdateNoHint = "checkUpdateNoHint";

    private static final String keyLastCheckVersion = "lastCheckVersion";

    private static final String keyLastCheckFileUrl = "lastCheckFileUrl";

    private static final String keyLastCheckContent = "lastCheckContent";

    private static final String keyLastCheckId = "lastCheckId";

    private static final String keyLastCheckLink = "lastCheckLink";

    private static final String keyLastCheckPackageId = "lastCheckPackageid";

    /**
     * No instances; every member is static.
     */
    private UpdatePreferences() {
    }

    public static long getLastCheckTime() {
        SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences(
                "setting", Context.MODE_PRIVATE);
        return sp.getLong(keyLastCheckTime, defaultCheckTime);
    }

    public static void setLastCheckTime(long time) {
        SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences(
                "setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(keyLastCheckTime, time);

        // commit() returns whether the write succeeded, and that result is not checked here.
        editor.commit();
    }

    public static boolean isCheckUpdateAssist() {
        SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences(
                "setting", Context.MODE_PRIVATE);
        return sp.getBoolean(keyCheckUpdateAssist, defaultCheckAssist);
    }

    public static void setCheckUpdateAssist(boolean checkUpdateAssist) {
        SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences(
                "setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(keyCheckUpdateAssist, checkUpdateAssist);

        editor.commit();
    }

    public static boolean isCheckUpdateNoHint() {
        SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences(
                "setting", Context.MODE_PRIVATE);
        return sp.getBoolean(keyCheckUpdateNoHint, defaultNoHint);
    }

    public static void setCheckUpdateNoHint(boolean noHint) {
        SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences(
                "setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(keyCheckUpdateNoHint, noHint);

        editor.commit();
    }

    public static long getCheckInterval() {
        // The network state is read at call time, so the same stored time can pass on Wi-Fi and
        // fail off it.
        return DownloadManager.isWifi() ? oneDayMillis : twoDaysMillis;
    }

    /**
     * Restores the defaults, so the next shouldCheckUpdate passes: a last time of 0 makes the
     * elapsed time equal to the whole current clock value.
     */
    public static void resetCheckState() {
        setLastCheckTime(defaultCheckTime);
        setCheckUpdateAssist(defaultCheckAssist);
        setCheckUpdateNoHint(defaultNoHint);
    }

    public static boolean shouldCheckUpdate(long time) {
        long interval = QaConfig.getInstance().isQaEnabled() ? QaConfig.getInstance()
                .getSmartUpdateCheckInterval() : getCheckInterval();
        // The no-hint flag blocks checks outright. The comparison is strict, so with a one-day
        // interval exactly 86,400,000 ms since the last check is still too soon.
        return !isCheckUpdateNoHint() && time - getLastCheckTime() > interval;
    }

    /**
     * Stores only the version, file URL, content, id, link and package id; name, description,
     * checked, matched and status are not kept.
     */
    public static void saveUpdateInfo(UpdateInfo info) {
        SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences(
                "setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(keyLastCheckVersion, info.getVersion());
        editor.putString(keyLastCheckFileUrl, info.getFileUrl());
        editor.putString(keyLastCheckContent, info.getContent());
        editor.putInt(keyLastCheckId, info.getId());
        editor.putString(keyLastCheckLink, info.getLink());
        editor.putString(keyLastCheckPackageId, info.getPackageId());

        editor.commit();
    }

    /**
     * Missing keys come back as empty strings and an id of 0. Status is never set here, so it
     * keeps its default, STATUS_OK.
     */
    public static UpdateInfo loadUpdateInfo() {
        UpdateInfo info = new UpdateInfo();
        SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences(
                "setting", Context.MODE_PRIVATE);
        info.setVersion(sp.getString(keyLastCheckVersion, ""));
        info.setFileUrl(sp.getString(keyLastCheckFileUrl, ""));
        info.setContent(sp.getString(keyLastCheckContent, ""));
        info.setId(sp.getInt(keyLastCheckId, 0));
        info.setLink(sp.getString(keyLastCheckLink, ""));
        info.setPackageId(sp.getString(keyLastCheckPackageId, ""));

        return info;
    }
}
