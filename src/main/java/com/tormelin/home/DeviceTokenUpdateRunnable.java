/*
 * Builds a protocol 41003 request that carries the client id, and sends it asynchronously through
 * the activity's NetDataLoader. A DeviceTokenPullListener bound to this runnable handles the
 * result and reads the client id back from it.
 */
package com.tormelin.home;

import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.NetDataLoader.DataType;
import com.tormelin.netprotocol.ProtocolData.BaseResponse;
import com.tormelin.netprotocol.netreader.NetWriter;

class DeviceTokenUpdateRunnable implements Runnable {
    final Changdu activity;
    final String clientId;

    DeviceTokenUpdateRunnable(Changdu activity, String clientId) {
        this.activity = activity;
        this.clientId = clientId;
    }

    @Override
    public void run() {
        NetWriter writer = new NetWriter();
        writer.append("ClientId", clientId);
        writer.append("MacToken", clientId);

        String url = writer.url(41003);
        // The loader is created lazily and stored on the activity, so later requests reuse the
        // same instance.
        if (activity.dataManager == null)
            activity.dataManager = new NetDataLoader();
        activity.dataManager.fetchAsync(DataType.ACT, 41003, url, BaseResponse.class, null, null,
                new DeviceTokenPullListener(this), true);
    }
}
