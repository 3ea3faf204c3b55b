// Stand-in for the HMS agent's log: e(message) logs an error.
package com.huawei.android.hms.agent.common;

import android.util.Log;

public final class HMSAgentLog {

    public static void e(String message) {
        Log.e("HMSAgent", message);
    }
}
