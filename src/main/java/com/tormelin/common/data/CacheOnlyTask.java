/*
 * Cache-only load that never touches the network. A fresh entry is posted to the loader's handler
 * with MSG_PULL_DONE. A stale entry is posted with MSG_PULL_EMPTY and null data unless forceUpdate
 * is set, in which case the stale data goes out as done. A missing entry always yields
 * MSG_PULL_EMPTY. The staleness result is written into the callback options before anything is
 * posted.
 */
package com.tormelin.common.data;

import com.tormelin.netprotocol.SuperByteNdData;

class CacheOnlyTask extends NetDataLoader.CallbackTask {
    final NetDataLoader.DataType type;
    final Class clazz;
    final String key;

    final int requestId;
    final NetDataLoader.LoadOptions callback;
    final boolean forceUpdate;
    final NetDataLoader loader;
    CacheOnlyTask(NetDataLoader loader, int priority, int sub, PullListener listener, NetDataLoader.DataType type, Class clazz, String key, NetDataLoader.LoadOptions callback, boolean forceUpdate, int requestId) {
        super(priority, sub, listener);
        this.loader = loader;
        this.type = type;
        this.clazz = clazz;
        this.key = key;

        this.callback = callback;
        this.forceUpdate = forceUpdate;
        this.requestId = requestId;
    }

    @Override
    public Object call() throws Exception {
        long expireTimeSpan;
        boolean isOverdue = false;
        // Null means nothing is cached, so isOverdue stays false and the method returns null.
        Object data = loader.loadFromFile(type, clazz, key);
        if (data != null) {
            if (type == NetDataLoader.DataType.ACT && data instanceof SuperByteNdData) {
                // As in the other tasks, ACT data that is not SuperByteNdData falls through
                // to the default expire time span.
                SuperByteNdData byteData = (SuperByteNdData) data;
                // For example 120 becomes 120000 ms; zero or below gives 0.
                expireTimeSpan = byteData.nextUpdateTimeSpan > 0 ? byteData.nextUpdateTimeSpan * 1000 : 0;
            } else if (type == NetDataLoader.DataType.QT) {
                expireTimeSpan = DataConstants.CACHE_EXPIRE_MILLIS;
            } else {
                // Unlike the fetching tasks, a zero span here never deletes the cache file.
                expireTimeSpan = 0;
            }

            // 已过期通知
            isOverdue = loader.isStale(key, expireTimeSpan);
            // Set before the message is sent, so its handler can read the flag; with a null
            // callback the flag is only used locally.
            if (callback != null) {
                callback.isOverdue = isOverdue;
            }

            // forceUpdate does not fetch here; it only lets stale data be delivered as done.
            if (isOverdue && !forceUpdate) {
                // 缓存已过期，通知
                loader.obtainMessage(DataConstants.MSG_PULL_EMPTY, new NetDataLoader.LoadMessage(type, requestId, null, callback, getListener())).sendToTarget();
            } else {
                // 缓存未过期，通知
                loader.obtainMessage(DataConstants.MSG_PULL_DONE, new NetDataLoader.LoadMessage(type, requestId, data, callback, getListener())).sendToTarget();
            }
        } else {
            // 没有缓存，通知拉出失败
            loader.obtainMessage(DataConstants.MSG_PULL_EMPTY, new NetDataLoader.LoadMessage(type, requestId, null, callback, getListener())).sendToTarget();
        }

        // Matches the message sent: null whenever MSG_PULL_EMPTY went out, the cached object
        // otherwise.
        return isOverdue && !forceUpdate ? null : data;
    }
}
