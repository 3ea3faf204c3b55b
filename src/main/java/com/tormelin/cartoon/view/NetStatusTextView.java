/*
 * Text view with 10sp text that can follow connectivity broadcasts through a NetStatusReceiver
 * created once in init and given this view. The owner calls register to start listening for
 * CONNECTIVITY_ACTION and unregister to stop. On each matching broadcast the nested abstract
 * receiver looks up the Wi-Fi and mobile NetworkInfo and hands both to onNetworkChanged.
 * networkTypeName maps a TelephonyManager network-type code to a "2G", "3G" or "4G" label.
 */
package com.tormelin.cartoon.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tormelin.e.ResourceIds;

public class NetStatusTextView extends TextView{
    Context context;
    int textColor = ResourceIds.DrawableIds.NET_STATUS_DEFAULT;
    /**
     * Subclasses supply only onNetworkChanged; action filtering and the NetworkInfo lookup happen
     * here.
     */
    public abstract static class NetStatusBroadcastReceiver extends BroadcastReceiver {
        private NetworkInfo mobileInfo,wifiInfo;
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other action is ignored, so a wider filter produces no extra callbacks.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) { 
                ConnectivityManager connectivityManager=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // getNetworkInfo returns null for a type the device does not support, so
                // onNetworkChanged must accept null for either argument.
                mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // Wi-Fi is passed first, matching the parameter order of onNetworkChanged.
                onNetworkChanged(wifiInfo, mobileInfo);
            }
        }
        
        public abstract void onNetworkChanged(NetworkInfo wifi,NetworkInfo mobile);
    }
    private NetStatusBroadcastReceiver receiver ;
    public NetStatusTextView(Context context) {
        this(context, null);
    }
    public NetStatusTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public NetStatusTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    
    /**
     * Public, so calling it again resets the context and text size but keeps the existing
     * receiver, because createReceiver builds one only when none exists.
     */
    public void init(Context context) {
        this.context = context;
        setTextSize(10);
        createReceiver();
    }
    private void createReceiver() {
        if (receiver == null) {
            receiver = new NetStatusReceiver(NetStatusTextView.this);
        }
    }
    public void register() {
        IntentFilter intentFilter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(receiver, intentFilter);
    }
    /**
     * Must follow a register on the same context; Android throws if this receiver was never
     * registered.
     */
    public void unregister() {
        if (context != null && receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }
    
    /**
     * The switch has no default, so UNKNOWN and any code not listed return the empty string; e.g.
     * NETWORK_TYPE_HSPA gives "3G" and NETWORK_TYPE_LTE gives "4G".
     */
    public String networkTypeName(int type){
        String typeName = "";
        switch (type) {
            case TelephonyManager.NETWORK_TYPE_GPRS://2G
                typeName = "2G";
                break;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN://DEFAULT
                typeName="";
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE://2G
                typeName = "2G";
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS://3G
                typeName = "3G"; 
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA://3G
                typeName = "3G";
                break; 
            case TelephonyManager.NETWORK_TYPE_HSDPA://3G
                typeName = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA://3G
                typeName = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_CDMA://2G
                typeName = "2G";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0://3G
                typeName = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A://3G
                typeName = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_1xRTT://2G
                typeName = "2G";
                break;
            case TelephonyManager.NETWORK_TYPE_IDEN://2G
                typeName = "2G";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_B://3G
                typeName = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_EHRPD://3G
                typeName = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPAP://3G
                typeName = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_LTE://4G
                typeName = "4G";
                break;
        }
        return typeName;
    }
}
