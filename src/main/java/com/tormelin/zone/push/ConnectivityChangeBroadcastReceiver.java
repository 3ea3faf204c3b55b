/*
 * Tracks whether the device is online or offline and, only when that changes, resets the push
 * alarm through ChapterPushScheduler.schedulePushAt. The delay is doubled while offline. The last
 * state is saved under connect_state in SYSTEM_SETTING preferences, so a new process compares
 * against the state saved before.
 */
package com.tormelin.zone.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tormelin.ApplicationInit;
import com.tormelin.download.DownloadManager;

public class ConnectivityChangeBroadcastReceiver extends BroadcastReceiver{
    /**
     * 0 means not yet known in this process; otherwise it holds STATE_OFFLINE or STATE_ONLINE.
     */
    public static int connectState = 0;
    public static final int STATE_OFFLINE = 1;
    public static final int STATE_ONLINE = 2;
    public static final String CONNECT_STATE_KEY = "connect_state";
    @Override
    public void onReceive(Context context, Intent intent)
    {
        SharedPreferences preferences = ApplicationInit.appContext
                .getSharedPreferences("SYSTEM_SETTING", Context.MODE_PRIVATE);
        // The saved state is loaded only once per process; after that, the in-memory value is
        // used.
        if (connectState == 0){
            connectState = preferences.getInt(CONNECT_STATE_KEY, 0);
        }

        int cs = DownloadManager.isOnline() ? STATE_ONLINE : STATE_OFFLINE;
        if (connectState!= cs){
            connectState = cs;

            long delay = ChapterPushScheduler.getPushIntervalMillis();
            if (connectState == STATE_OFFLINE){
                // Offline doubles the delay here, as schedulePush does.
                delay = delay << 1;
            }
            ChapterPushScheduler.schedulePushAt(delay);

            // The new state is saved only after a change, together with the reschedule.
            preferences.edit().putInt(CONNECT_STATE_KEY, connectState).commit();
        }
    }
}
