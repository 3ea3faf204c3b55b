// Stand-in for the HMS agent. HMS is not rebuilt: connecting answers SERVICE_MISSING, sign-in (b.a)
// answers the same with no account, and no update is offered.
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.api.ConnectionResult;

public final class HMSAgent {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static boolean init(Application application) {
        return true;
    }

    public static boolean init(Activity activity) {
        return true;
    }

    public static void connect(Activity activity, final com.huawei.android.hms.agent.common.a.a_2 handler) {
        HMSAgent.handler.post(new Runnable() {
            @Override
            public void run() {
                handler.onConnect(ConnectionResult.SERVICE_MISSING);
            }
        });
    }

    public static void checkUpdate(Activity activity) {
    }

    public static void destroy() {
    }

    /** Huawei account sign-in. */
    public static final class b {
        public static void a(boolean forceLogin, final com.huawei.android.hms.agent.hwid.a.a_2 handler) {
            HMSAgent.handler.post(new Runnable() {
                @Override
                public void run() {
                    handler.onResult(ConnectionResult.SERVICE_MISSING, null);
                }
            });
        }
    }
}
