/*
 * Background thread that sends one ping. The ping carries an action, the package name as appid,
 * the user id, and the device id as idfa, with the mac field left empty. Any exception is printed
 * and then dropped.
 */
package com.tormelin.home;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.util.DeviceUtils;
import com.tormelin.webbook.WebBookFetcher;

class StatsReportThread extends Thread {
    final Changdu activity;

    final long userId;

    StatsReportThread(Changdu activity, long userId) {
        this.activity = activity;
        this.userId = userId;
    }

    public void run() {
        try {
            String url = "action=1&appid=" + ApplicationInit.appContext.getPackageName();
            url += "&userid=" + userId;
            url += ("&mac=" + "" + "&idfa=" + DeviceUtils.getDeviceId(ApplicationInit.appContext));
            WebBookFetcher.sendPing(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
