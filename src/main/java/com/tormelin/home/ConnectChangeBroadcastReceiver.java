/*
 * On every network change broadcast, re-evaluates the proxy setting through ProxyManager and then
 * reruns background initialization with the same context.
 */
package com.tormelin.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tormelin.BackgroundInitializer;
import com.tormelin.download.url.ProxyManager;

/**
 * 网络变化广播的接收者，这里主要是用来刷新代理地址
 */
public class ConnectChangeBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // 刷新代理地址
        ProxyManager proxyMgr = ProxyManager.getInstance();
        proxyMgr.refreshAppEnabled(context);

        // Runs after the proxy refresh on every broadcast, so init is called repeatedly over the
        // app's life.
        BackgroundInitializer.getInstance().init(context);
    }
}
