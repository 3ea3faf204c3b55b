/*
 * Cache-then-network load that ignores connectivity. It reads the cached object for key and
 * derives a freshness span from the data type. It then either posts the cached copy to the
 * loader's handler with MSG_PULL_DONE or calls fetchAndCache, whose result becomes the return
 * value.
 */
package com.tormelin.common.data;

import com.tormelin.netprotocol.SuperByteNdData;

import java.io.File;

class CacheFetchTask extends NetDataLoader.CallbackTask {
    final NetDataLoader.DataType type;
    final Class clazz;
    final String key;

    final int requestId;
    final NetDataLoader.LoadOptions callback;
    final String url;
    final boolean forceUpdate;
    final NetDataLoader loader;
    CacheFetchTask(NetDataLoader loader, int priority, int sub, PullListener listener, NetDataLoader.DataType type, Class clazz, String key, boolean force, int requestId, NetDataLoader.LoadOptions callback, String url) {
        super(priority, sub, listener);
        this.loader = loader;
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
        // Null leaves doFetch true, so a missing cache goes straight to the network.
        Object data = loader.loadFromFile(type, clazz, key);
        if (data != null) {
            if (type == NetDataLoader.DataType.ACT) {
                if (data instanceof SuperByteNdData) {
                    SuperByteNdData byteData = (SuperByteNdData) data;
                    // For example 60 becomes 60000 ms; a span of 0 or less yields 0.
                    expireTimeSpan = byteData.nextUpdateTimeSpan > 0 ? byteData.nextUpdateTimeSpan * 1000 : 0;
                } else {
                    expireTimeSpan = 0;
                }
            } else if (type == NetDataLoader.DataType.QT) {
                expireTimeSpan = DataConstants.CACHE_EXPIRE_MILLIS;
            } else {
                expireTimeSpan = 0;
            }

            // forceUpdate bypasses isStale; otherwise the loader judges the entry against the span
            // above.
            doFetch = forceUpdate || loader.isStale(key, expireTimeSpan);

            // 没有有效期则删除缓存文件
            if (expireTimeSpan == 0) {
                // The key doubles as the cache file path. With a zero span the file is removed and
                // nothing is posted here, so the result reaches the caller only through a fetch or
                // the returned object.
                new File(key).delete();
            } else if (!doFetch) {
                // 如果不重新拉取，则回调数据
                loader.obtainMessage(DataConstants.MSG_PULL_DONE, new NetDataLoader.LoadMessage(type, requestId, data, callback, getListener())).sendToTarget();
            }
        }

        if (doFetch) {
            data = loader.fetchAndCache(type, requestId, url, clazz, callback, key, this);
        }
        return data;
    }
}
