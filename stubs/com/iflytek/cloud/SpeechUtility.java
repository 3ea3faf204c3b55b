// Stand-in for the iFlytek speech SDK's utility. The speech engine is a separate service that is not
// rebuilt: its stand-in (SpeechSynthesizer) is always there, so the service counts as installed, and
// no download address for it is known.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private static SpeechUtility utility;

    private SpeechUtility() {
    }

    /**
     * The params are ignored in this stub, while the real SDK reads its app id from them.
     */
    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null) {
            utility = new SpeechUtility();
        }
        return utility;
    }

    /** The utility made by createUtility, or null before it. */
    public static synchronized SpeechUtility getUtility() {
        return utility;
    }

    public boolean checkServiceInstalled() {
        return true;
    }

    /** Where the engine's component can be downloaded; none here. */
    public String getComponentUrl() {
        return null;
    }
}
