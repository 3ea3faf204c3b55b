/*
 * Callback contract for a pull: one method receives the data, the other an error code.
 */
package com.tormelin.common.data;

public interface PullListener<T> {
    public void onPulled(int requestId, T data, NetDataLoader.LoadOptions callback);

    public void onError(int requestId, int error, NetDataLoader.LoadOptions callback);
}
