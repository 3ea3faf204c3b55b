// Stand-in for the Umeng online config agent. The config server is not rebuilt: an update fetches
// nothing, and a parameter is read from the app's "umeng_onlineconfig" preferences, "" when it is
// not there.
package com.umeng.onlineconfig;

import android.content.Context;

public class OnlineConfigAgent {

    static final String PREFERENCES = "umeng_onlineconfig";

    private static final OnlineConfigAgent instance = new OnlineConfigAgent();

    private UmengOnlineConfigureListener listener;

    public static OnlineConfigAgent getInstance() {
        return instance;
    }

    public void updateOnlineConfig(Context context) {
    }

    public void setOnlineConfigListener(UmengOnlineConfigureListener listener) {
        // Kept but never called, as no update fetches config in this stub.
        this.listener = listener;
    }

    public String getConfigParams(Context context, String key) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(key, "");
    }
}
