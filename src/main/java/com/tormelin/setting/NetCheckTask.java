/*
 * Runs a network diagnostic in the background and streams its report into the activity's trace
 * view. onPreExecute writes a header and posts handler message 4. doInBackground gathers app,
 * device and network details, the public IP and ping results for three hosts, publishing each line
 * as progress. Every progress update is appended on the UI thread and triggers a scroll. When the
 * report ends, finish starts the activity's TraceTask.
 */
package com.tormelin.setting;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.util.AppUtil;

class NetCheckTask extends AsyncTask<String, String, String> {
    final NetCheckActivity activity;

    NetCheckTask(NetCheckActivity activity) {
        this.activity = activity;
    }

    protected void onPreExecute() {
        this.activity.traceView.append(this.activity.getString(R.string.net_check_start));
        this.activity.traceView.append("=================\n");
        this.activity.handler.sendEmptyMessage(4);
    }

    protected String doInBackground(String... params) {
        return this.runDiagnostics(params);
    }

    protected void onProgressUpdate(String... progress) {
        this.appendProgress(progress);
    }

    protected void onPostExecute(String result) {
        this.finish(result);
    }

    protected String runDiagnostics(String... params) {
        try {
            String e = this.activity.getString(R.string.app_version) + ApplicationInit.appVersion + "\n";
            // The short sleeps only pace the output so lines appear one after another.
            Thread.sleep(200L);
            this.publishProgress(new String[]{e});
            String phoneModel = this.activity.getString(R.string.phone_model) + Build.MODEL + "\n";
            Thread.sleep(200L);
            this.publishProgress(new String[]{phoneModel});
            phoneModel = this.activity.getString(R.string.system_version) + Build.VERSION.RELEASE + "\n";
            Thread.sleep(200L);
            this.publishProgress(new String[]{phoneModel});
            String net_type = this.activity.getString(R.string.net_type);
            // With Wi-Fi enabled the report just says wifi. Otherwise it names the carrier and
            // then describes the active network from ConnectivityManager.
            if(((WifiManager)this.activity.getSystemService("wifi")).isWifiEnabled()) {
                net_type = net_type + "wifi";
            } else {
                net_type = net_type + AppUtil.getCarrierName(this.activity);
                net_type = net_type + ":";
                ConnectivityManager result = (ConnectivityManager)ApplicationInit.appContext.getSystemService("connectivity");
                NetworkInfo netWorkInfo = result.getActiveNetworkInfo();
                // A missing or unavailable network appends the connect-error text. An active
                // network that is neither Wi-Fi nor mobile adds nothing after the colon.
                if(netWorkInfo == null || !netWorkInfo.isAvailable()) {
                    net_type = net_type + this.activity.getString(R.string.net_connect_error);
                } else if(netWorkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    net_type = net_type + "new wifi";
                } else if(netWorkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    String type = netWorkInfo.getExtraInfo();
                    net_type = net_type + "-" + netWorkInfo.getSubtypeName() + "-" + type;
                }
            }

            net_type = net_type + "\n";
            Thread.sleep(200L);
            this.publishProgress(new String[]{net_type});
            // fetchPublicIp is called here on the worker thread, not on the UI thread.
            net_type = "ip: " + this.activity.fetchPublicIp();
            this.publishProgress(new String[]{net_type + "\n"});
            Thread.sleep(100L);
            // These strings and the dots after them appear one at a time, 100 ms apart, before the
            // pings start.
            this.publishProgress(new String[]{this.activity.getString(R.string.please)});
            Thread.sleep(100L);
            this.publishProgress(new String[]{this.activity.getString(R.string.shao_string)});
            Thread.sleep(100L);
            this.publishProgress(new String[]{this.activity.getString(R.string.deng_string)});
            Thread.sleep(100L);
            this.publishProgress(new String[]{" ."});
            Thread.sleep(100L);
            this.publishProgress(new String[]{" ."});
            Thread.sleep(100L);
            this.publishProgress(new String[]{" ."});
            Thread.sleep(100L);
            this.publishProgress(new String[]{" ."});
            Thread.sleep(100L);
            this.publishProgress(new String[]{" .\n\n"});
            // params must hold at least three hosts. With fewer, an ArrayIndexOutOfBoundsException
            // is thrown and caught below, and the report stops short.
            String result1 = AppUtil.pingHost(params[0]);
            Thread.sleep(300L);
            this.publishProgress(new String[]{result1, "\n"});
            result1 = AppUtil.pingHost(params[1]);
            Thread.sleep(300L);
            this.publishProgress(new String[]{result1, "\n"});
            result1 = AppUtil.pingHost(params[2]);
            Thread.sleep(300L);
            this.publishProgress(new String[]{result1, "\n"});
            this.publishProgress(new String[]{"=================\n"});
        } catch (Exception ex) {
            // Any failure, including an interrupted sleep, only prints the stack trace. The method
            // returns null in every case, so finish always receives null.
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Null or empty pieces are skipped. Each appended piece posts message 1 so the scroll view
     * follows the new text. If traceView is null, the whole update is dropped.
     */
    protected void appendProgress(String... progress) {
        super.onProgressUpdate(progress);
        if(this.activity.traceView != null) {
            for(String str : progress) {
                if(!TextUtils.isEmpty(str)) {
                    this.activity.traceView.append(str);
                    this.activity.handler.sendEmptyMessage(1);
                }
            }
        }

    }

    protected void finish(String result) {
        super.onPostExecute(result);
        // The next stage starts only after the report ends, whether it finished or stopped on an
        // exception.
        this.activity.new TraceTask(30, this.activity.defaultUrl, 0).execute(new Void[0]);
    }
}
