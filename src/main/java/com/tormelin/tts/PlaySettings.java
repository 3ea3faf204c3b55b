package com.tormelin.tts;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.changdulib.storage.StoragePaths;

/** Stores and retrieves TTS playback preferences. */
public class PlaySettings
{
    // ====================================================================
    // Constants
    // ====================================================================

    /** Play mode: local. */
    public static final int MODE_LOCAL = 0;

    /** Play mode: online. */
    public static final int MODE_ONLINE = 1;

    /** Play mode: mixed. */
    public static final int MODE_MIXED = 2;

    /** Simulate type: local. */
    public static final int TYPE_LOCAL = 0;

    /** Simulate type: online. */
    public static final int TYPE_ONLINE = 1;

    /** Default voice name. */
    public static final String DEFAULT_ROLE_NAME = "xiaoyan";

    /**
     * Online is the default whenever no mode has been stored, and resetPlaySettings restores it.
     */
    private static final int DEFAULT_PLAY_MODE = MODE_ONLINE;
    private static final int DEFAULT_PLAYER_INDEX = 0;
    /**
     * Speed used when none is stored. The range and unit belong to whichever player reads it.
     */
    private static final int DEFAULT_PLAY_SPEED = 50;

    /**
     * All keys below share the one private preference file named "setting", which other settings
     * may also use.
     */
    private static final String PREFS_NAME = "setting";
    private static final String PREF_PLAY_MODE = "bookPlayMode";
    private static final String PREF_PLAYER_INDEX = "bookPlayerIndex";
    private static final String PREF_PLAY_SPEED = "bookPlaySpeed";
    /**
     * Boolean key: read with getBoolean. Reading it as another type would fail on the stored
     * value.
     */
    private static final String PREF_SNDA_ACTIVATE = "sndaPlayActivate";
    private static final String PREF_CONVERT_DATE = "convert_date";
    private static final String PREF_LOCAL_ROLE_NAME = "bookPlayLocalRoleName";
    private static final String PREF_ONLINE_ROLE_NAME = "bookPlayOnlineRoleName";
    private static final String PREF_SIMULATE_TYPE = "bookPlaySimulateType";
    /**
     * These two keys act as flags by presence only. The stored value 1 is never read back.
     */
    private static final String PREF_SELECT_FIRST_SET = "bookPlaySelectFirstSet";
    private static final String PREF_REAL_VOICE_NOTE_SHOW = "bookPlayRealVoiceNoteShow";

    // ====================================================================
    // Constructor
    // ====================================================================

    private PlaySettings()
    {
    }

    // ====================================================================
    // Migration
    // ====================================================================

    /**
     * Migrates the legacy TTS settings once; the "bookPlayLocal" key marks the migration as done.
     *
     * @param context the caller's context.
     */
    public static synchronized void migrateSettings(Context context)
    {
        // Reads through the application context, so the passed context is used only for its
        // package name.
        SharedPreferences prefs = ApplicationInit.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // An absent key reads as -200, the same value written as the done marker. So a missing key
        // and a finished migration both end here, and both leave the marker at -200.
        if (prefs.getInt("bookPlayLocal", -200) == -200)
        {
            // commit() writes synchronously, so the marker is on disk before returning.
            prefs.edit().putInt("bookPlayLocal", -200).commit();
            return;
        }

        int playMode;
        // Package name decides the branch. For "com.tormelin" the simulate type is always forced to
        // online.
        if ("com.tormelin".equals(context.getPackageName()))
        {
            // A stored mode of 257 is rewritten to online. A stored 0 is written back unchanged.
            // Any other value is left as is.
            playMode = getPlayMode();
            setSimulateType(TYPE_ONLINE);

            if (playMode == MODE_LOCAL)
            {
                setPlayMode(MODE_LOCAL);
            }
            else if (playMode == 257)
            {
                setPlayMode(MODE_ONLINE);
            }
        }
        else
        {
            playMode = getPlayMode();

            if (playMode == MODE_LOCAL)
            {
                setPlayMode(MODE_LOCAL);
            }
            else if (playMode == 257)
            {
                setPlayMode(MODE_ONLINE);
            }

            // The legacy "bookPlaySelectType" key picks the simulate type. A missing key reads as
            // 0 and gives TYPE_LOCAL.
            if (prefs.getInt("bookPlaySelectType", 0) == 0)
            {
                setSimulateType(TYPE_LOCAL);
            }
            else
            {
                setSimulateType(TYPE_ONLINE);
            }
        }

        // Marks migration done, so later calls return at the early check.
        prefs.edit().putInt("bookPlayLocal", -200).commit();
    }

    // ====================================================================
    // Play mode accessors
    // ====================================================================

    /**
     * Returns the current TTS play mode.
     *
     * @return the play mode.
     */
    public static int getPlayMode()
    {
        // Returns MODE_ONLINE when no mode has been stored.
        return ApplicationInit.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(PREF_PLAY_MODE, DEFAULT_PLAY_MODE);
    }

    /**
     * Sets the current TTS play mode.
     *
     * @param mode the play mode.
     */
    public static void setPlayMode(int mode)
    {
        SharedPreferences.Editor editor = ApplicationInit.appContext
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(PREF_PLAY_MODE, mode);
        // Each setter opens its own editor and commits at once. Callers that set several values do
        // several separate writes.
        editor.commit();
    }

    // ====================================================================
    // Simulate type accessors
    // ====================================================================

    /**
     * Returns the current simulate type.
     *
     * @return the simulate type.
     */
    public static int getSimulateType()
    {
        // Defaults to TYPE_ONLINE when no type has been stored.
        return ApplicationInit.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(PREF_SIMULATE_TYPE, TYPE_ONLINE);
    }

    /**
     * Sets the current simulate type.
     *
     * @param type the simulate type.
     */
    public static void setSimulateType(int type)
    {
        SharedPreferences.Editor editor = ApplicationInit.appContext
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(PREF_SIMULATE_TYPE, type);
        editor.commit();
    }

    // ====================================================================
    // Player accessors
    // ====================================================================

    /**
     * Returns the player index.
     *
     * @return Player index.
     */
    public static int getPlayerIndex()
    {
        return ApplicationInit.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(PREF_PLAYER_INDEX, DEFAULT_PLAYER_INDEX);
    }

    /**
     * Sets the player index.
     *
     * @param index Player index.
     */
    public static void setPlayerIndex(int index)
    {
        SharedPreferences.Editor editor = ApplicationInit.appContext
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(PREF_PLAYER_INDEX, index);
        editor.commit();
    }

    // ====================================================================
    // Speed accessors
    // ====================================================================

    /**
     * Returns the playback speed.
     *
     * @return Current speed.
     */
    public static int getPlaySpeed()
    {
        return ApplicationInit.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(PREF_PLAY_SPEED, DEFAULT_PLAY_SPEED);
    }

    /**
     * Sets the playback speed.
     *
     * @param speed Current speed.
     */
    public static void setPlaySpeed(int speed)
    {
        SharedPreferences.Editor editor = ApplicationInit.appContext
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(PREF_PLAY_SPEED, speed);
        editor.commit();
    }

    // ====================================================================
    // Convenience methods
    // ====================================================================

    /** Resets play mode, player index and speed to their default values. */
    public static void resetPlaySettings()
    {
        // Three separate commits: a crash midway can leave a partial reset.
        setPlayMode(DEFAULT_PLAY_MODE);
        setPlayerIndex(DEFAULT_PLAYER_INDEX);
        setPlaySpeed(DEFAULT_PLAY_SPEED);
    }

    /**
     * Returns the local path of the APK named by the iflytek2 resource.
     *
     * @return Local path.
     */
    public static String getIflytekApkPath()
    {
        // The path is "/" + the label_third_software string + "/" + the iflytek2 string + ".apk",
        // resolved by StoragePaths.
        return StoragePaths.resolvePath("/" + ApplicationInit.appContext.getString(R.string.label_third_software)
                + "/" + ApplicationInit.appContext.getString(R.string.iflytek2) + ".apk");
    }

    /**
     * Returns the local path of the APK named by the sndtt_ttzx resource.
     *
     * @return Local path.
     */
    public static String getSndttApkPath()
    {
        // Same layout as getIflytekApkPath, using the sndtt_ttzx string as the file name.
        return StoragePaths.resolvePath("/" + ApplicationInit.appContext.getString(R.string.label_third_software)
                + "/" + ApplicationInit.appContext.getString(R.string.sndtt_ttzx) + ".apk");
    }

    /**
     * Returns the stored convert date.
     *
     * @return Convert date, or the empty string if not stored.
     */
    public static String getConvertDate()
    {
        // Returns "" when the key is absent. Callers test for empty, not null.
        return ApplicationInit.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(
                PREF_CONVERT_DATE, "");
    }

    /**
     * Stores the convert date.
     *
     * @param convertDate Convert date.
     */
    public static void setConvertDate(String convertDate)
    {
        SharedPreferences.Editor edit = ApplicationInit.appContext
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        edit.putString(PREF_CONVERT_DATE, convertDate);
        edit.commit();
    }

    /**
     * Returns whether snda play has been activated.
     *
     * @return {@code true} if activated.
     */
    public static boolean isSndaPlayActivated()
    {
        return ApplicationInit.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(PREF_SNDA_ACTIVATE, false);
    }

    /**
     * Marks whether snda play has been activated.
     *
     * @param activated True if activated.
     */
    public static void setSndaPlayActivated(boolean activated)
    {
        SharedPreferences.Editor edit = ApplicationInit.appContext
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        edit.putBoolean(PREF_SNDA_ACTIVATE, activated);
        edit.commit();
    }

    /**
     * Returns the selected online role (voice) name.
     *
     * @return Online role name.
     */
    public static String getOnlineRoleName()
    {
        return ApplicationInit.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(PREF_ONLINE_ROLE_NAME, DEFAULT_ROLE_NAME);
    }

    /**
     * Sets the selected online role (voice) name.
     *
     * @param roleName Online role name.
     */
    public static void setOnlineRoleName(String roleName)
    {
        SharedPreferences.Editor edit = ApplicationInit.appContext
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        edit.putString(PREF_ONLINE_ROLE_NAME, roleName);
        edit.commit();
    }

    /**
     * Returns the selected local role (voice) name.
     *
     * @return Local role name.
     */
    public static String getLocalRoleName()
    {
        return ApplicationInit.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(PREF_LOCAL_ROLE_NAME, DEFAULT_ROLE_NAME);
    }

    /**
     * Sets the selected local role (voice) name.
     *
     * @param roleName Local role name.
     */
    public static void setLocalRoleName(String roleName)
    {
        SharedPreferences.Editor edit = ApplicationInit.appContext
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        edit.putString(PREF_LOCAL_ROLE_NAME, roleName);
        edit.commit();
    }

    /**
     * Returns whether the select-first-set flag has been stored.
     *
     * @return True if the flag has been stored.
     */
    public static boolean hasSelectFirstSet()
    {
        // Checks presence only, so any stored value counts as set.
        return ApplicationInit.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .contains(PREF_SELECT_FIRST_SET);
    }

    /** Stores the select-first-set flag. */
    public static void markSelectFirstSet()
    {
        SharedPreferences.Editor edit = ApplicationInit.appContext
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        edit.putInt(PREF_SELECT_FIRST_SET, 1);
        edit.commit();
    }

    /**
     * Returns whether the real voice note has been marked as shown.
     *
     * @return {@code true} if the flag has been stored; otherwise, {@code false}.
     */
    public static boolean hasRealVoiceNoteShown()
    {
        // Presence check: once marked, this stays true until the key is removed.
        return ApplicationInit.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .contains(PREF_REAL_VOICE_NOTE_SHOW);
    }

    /** Marks the real voice note as shown. */
    public static void markRealVoiceNoteShown()
    {
        SharedPreferences.Editor edit = ApplicationInit.appContext
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        edit.putInt(PREF_REAL_VOICE_NOTE_SHOW, 1);
        edit.commit();
    }
}
