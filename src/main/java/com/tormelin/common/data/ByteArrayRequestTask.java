/*
 * Wraps a POST request as a prioritized task: the constructor stores the loader, request details
 * and body bytes, and call() hands them, with the task itself, to the loader's fetchPost and
 * returns its result to the executor.
 */
package com.tormelin.common.data;

class ByteArrayRequestTask extends NetDataLoader.CallbackTask {
    final NetDataLoader.DataType type;
    final int requestId;
    final String key;
    final Class clazz;

    final NetDataLoader.LoadOptions callback;
    final String url;

    final NetDataLoader loader;

    /**
     * Body bytes, kept by reference and sent unchanged.
     */
    final byte[] data;
    ByteArrayRequestTask(NetDataLoader loader, int priority, int sub, PullListener listener, NetDataLoader.DataType type, int requestId, String key, Class clazz, NetDataLoader.LoadOptions callback, String url, byte[] data) {
        super(priority, sub, listener);
        this.loader = loader;
        this.type = type;
        this.requestId = requestId;
        this.key = key;
        this.clazz = clazz;
        this.callback = callback;
        this.url = url;
        this.data = data;
    }

    @Override
    public Object call() throws Exception {
        return loader.fetchPost(type, requestId, key, clazz, callback, url, this, data);
    }
}
