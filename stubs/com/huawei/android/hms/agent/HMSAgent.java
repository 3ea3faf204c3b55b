// Stand-in for the HMS agent. HMS is not rebuilt: connecting answers SERVICE_MISSING, sign-in
// (Hwid.signIn) answers the same with no account, and no update is offered.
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

    public static void connect(Activity activity, final com.huawei.android.hms.agent.common.handler.ConnectHandler handler) {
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
    public static final class Hwid {
        public static void signIn(boolean forceLogin, final com.huawei.android.hms.agent.hwid.handler.SignInHandler handler) {
            HMSAgent.handler.post(new Runnable() {
                @Override
                public void run() {
                    handler.onResult(ConnectionResult.SERVICE_MISSING, null);
                }
            });
        }
    }
}
