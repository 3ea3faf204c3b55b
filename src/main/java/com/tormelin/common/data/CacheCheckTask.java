/*
 * Cache-then-network load that can first ask DownloadManager whether a network exists. It reads
 * the cached object for key and derives a freshness span from the data type. It then either posts
 * the cached copy to the loader's handler with MSG_PULL_DONE or calls fetchAndCache. Offline, a
 * cached entry is always posted and returned without fetching; online it follows the same rules as
 * CacheFetchTask.
 */
package com.tormelin.common.data;

import com.tormelin.download.DownloadManager;
import com.tormelin.netprotocol.SuperByteNdData;

import java.io.File;

class CacheCheckTask extends NetDataLoader.CallbackTask {
    final NetDataLoader.DataType type;
    final Class clazz;
    final String key;

    final int requestId;
    final NetDataLoader.LoadOptions callback;
    final String url;
    final boolean forceUpdate;
    final NetDataLoader loader;

    final boolean checkNetwork;

    CacheCheckTask(NetDataLoader loader, int priority, int sub, PullListener listener, boolean checkNetwork, NetDataLoader.DataType type, Class clazz, String key, boolean force, int requestId, NetDataLoader.LoadOptions callback, String url) {
        super(priority, sub, listener);
        this.loader = loader;
        this.checkNetwork = checkNetwork;
        this.type = type;
        this.clazz = clazz;
        this.key = key;
        this.forceUpdate = force;

        this.requestId = requestId;
        this.callback = callback;
        this.url = url;
    }

    @Override
    public Object call() throws Exception {
        long expireTimeSpan;
        boolean doFetch = true;

        // Stays true when checkNetwork is false, so the task then acts as if a network exists.
        boolean isNetworkConnected = true;
        if (checkNetwork) {
            isNetworkConnected = DownloadManager.isNetworkAvailable();
        }

        Object data = loader.loadFromFile(type, clazz, key);
        if (data != null) {
            if (type == NetDataLoader.DataType.ACT) {
                if (data instanceof SuperByteNdData) {
                    SuperByteNdData byteData = (SuperByteNdData) data;
                    // A span of 300 becomes 300000 ms, matching the millisecond span used for QT;
                    // zero or below gives 0.
                    expireTimeSpan = byteData.nextUpdateTimeSpan > 0 ? byteData.nextUpdateTimeSpan * 1000 : 0;
                } else {
                    expireTimeSpan = 0;
                }
            } else if (type == NetDataLoader.DataType.QT) {
                expireTimeSpan = DataConstants.CACHE_EXPIRE_MILLIS;
            } else {
                expireTimeSpan = 0;
            }

            // 无网络时直接使用缓存
            if (isNetworkConnected) {
                doFetch = forceUpdate || loader.isStale(key, expireTimeSpan);
            } else {
                // isNetworkConnected is false in this branch, so the fetch is switched off and the
                // cache is used.
                doFetch = isNetworkConnected;
            }

            // 没有有效期则删除缓存文件
            if (isNetworkConnected && expireTimeSpan == 0) {
                new File(key).delete();
            } else if (!doFetch) {
                // 如果不重新拉取，则回调数据
                loader.obtainMessage(DataConstants.MSG_PULL_DONE, new NetDataLoader.LoadMessage(type, requestId, data, callback, getListener())).sendToTarget();
            }
        }

        // Still true when nothing was cached, so an empty cache tries fetchAndCache even offline.
        if (doFetch) {
            data = loader.fetchAndCache(type, requestId, url, clazz, callback, key, this);
        }
        return data;
    }
}
