/*
 * Reacts to connectivity broadcasts by starting or pausing downloads through the service binder.
 * When the active network is Wi-Fi, every listed task whose resource type is 1 is started; on a
 * mobile network each such task is paused. A broadcast with no available network, or with another
 * network type, changes nothing.
 */
package com.tormelin.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态变化的广播
 *
 */
class ConnectivityReceiver extends BroadcastReceiver {

    final DownloadManagerService service;

    ConnectivityReceiver(DownloadManagerService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            ConnectivityManager connectivityManager = (ConnectivityManager) service
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // The active network is queried here rather than read from the intent, so the choice
            // follows the current state; null means no network and nothing happens.
            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isAvailable()) {

                /***** 接受Wifi的广播 **************************/
                if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    for (DownloadData dd : service.downloads) {
                        if (dd != null) {
                            // Each task has its own try block, so one failing start does not stop
                            // the rest of the list.
                            try {
                                if (dd.getResourceType() == 1) {
                                    service.binder.startTask(dd.getType(), dd.getId(),
                                            dd.getName(), dd.getDownloadUrl());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } /***** 接受流量监听广播 **************************/
                else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    for (DownloadData dd : service.downloads) {
                        if (dd != null) {
                            try {
                                // Tasks of other resource types are left running on a mobile
                                // network.
                                if (dd.getResourceType() == 1) {
                                    service.binder.pauseTask(dd.getType(), dd.getId());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }
}
