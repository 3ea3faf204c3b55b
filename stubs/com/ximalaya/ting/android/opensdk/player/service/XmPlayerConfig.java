// Stand-in for the Ximalaya open SDK's player settings, kept as set; the player that would read
// them is not rebuilt.
package com.ximalaya.ting.android.opensdk.player.service;

import android.content.Context;

public class XmPlayerConfig {

    private static XmPlayerConfig instance;

    boolean preventHijack;
    boolean handlePhoneComeAudioFocus;
    boolean handleAudioFocus;
    boolean useTrackHighBitrate;
    boolean breakpointResume;

    public static synchronized XmPlayerConfig getInstance(Context context) {
        if (instance == null) {
            instance = new XmPlayerConfig();
        }
        return instance;
    }

    public void usePreventHijack(boolean use) {
        preventHijack = use;
    }

    public void setSDKHandlePhoneComeAudioFocus(boolean handle) {
        handlePhoneComeAudioFocus = handle;
    }

    public void setSDKHandleAudioFocus(boolean handle) {
        handleAudioFocus = handle;
    }

    public void setUseTrackHighBitrate(boolean use) {
        useTrackHighBitrate = use;
    }

    public void setBreakpointResume(boolean resume) {
        breakpointResume = resume;
    }
}
