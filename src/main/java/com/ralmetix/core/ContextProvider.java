/*
 * Keeps one map from delegate type to PayDelegate inside an enum singleton. register stores the
 * delegate for a type, and a later call for the same type replaces it. report looks the delegate
 * up under the instance lock, then calls it outside the lock, so a slow or reentrant delegate
 * doesn't block registration.
 */
package com.ralmetix.core;

import com.ralmetix.delegate.ContextHolder;
import com.ralmetix.delegate.PayDelegate;

import java.util.HashMap;

/**
 * Where the app registers the delegates that the pay module calls by type.
 */
public enum ContextProvider {
    INSTANCE;

    private final HashMap<Integer, PayDelegate> delegates = new HashMap<Integer, PayDelegate>();

    public synchronized void register(int type, PayDelegate delegate) {
        delegates.put(type, delegate);
    }

    /**
     * Asks the delegate of the type to handle the action.
     *
     * @return the delegate's answer, -1 when no delegate is registered
     */
    public int report(int type, int action, ContextHolder holder) {
        PayDelegate delegate;
        synchronized (this) {
            delegate = delegates.get(type);
        }
        // A null registered for the type also gives -1, because HashMap keeps null values.
        return delegate == null ? -1 : delegate.handle(action, holder);
    }
}
