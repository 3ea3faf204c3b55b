/*
 * Sets up the HMS agent through two static entry points. The Application overload only initialises
 * the agent. The Activity overload connects, and once onConnect fires it logs the result code and
 * posts an update check to the activity's UI thread.
 */
package com.tormelin.sdk.huawei;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;

public class HuaweiSdkImpl {
    private static final String TAG = "HuaweiSdkImpl";

    public static void init(Application application) {
        HMSAgent.init(application);
    }

    public static void init(final Activity activity)
    {
        HMSAgent.connect(activity,new ConnectHandler() {
            @Override
            public void onConnect(int rst) {
                Log.e(TAG, "HMS connect end:" + rst);
                // The update check runs whatever rst is, including failed connects.
                activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        HMSAgent.checkUpdate(activity);
                    }
                });
            }
        });
    }
}
