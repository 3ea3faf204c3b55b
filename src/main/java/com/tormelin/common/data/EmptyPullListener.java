/*
 * Pull listener that ignores the data and error code and routes both outcomes into one overridable
 * onDone hook.
 */
package com.tormelin.common.data;

public class EmptyPullListener<T> implements PullListener<T> {
    @Override
    public void onPulled(int requestId, T data, NetDataLoader.LoadOptions callback) {
        onDone();
    }

    @Override
    public void onError(int requestId, int error, NetDataLoader.LoadOptions callback) {
        onDone();
    }

    public void onDone(){

    }
}
