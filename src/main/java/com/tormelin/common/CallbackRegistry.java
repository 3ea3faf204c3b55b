/*
 * Keeps a process-wide map from string keys to callbacks, so one component can register a callback
 * and another can invoke it by key. A callback is dropped after it runs unless it asks to stay.
 */
package com.tormelin.common;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.WeakHashMap;

public class CallbackRegistry {
    /**
     * callback identifier for proxy call
     */
    public static final String CODE_ON_CALLBACK = "CODE_ON_CALLBACK";

    public interface Callback {
        /**
         * called by other components
         */
        public Object onCallback(Bundle data);
    }

    private CallbackRegistry() {
    }

    private static CallbackRegistry instance;
    /**
     * Keys are held weakly: an entry can vanish once no other strong reference to that key String
     * object remains, while lookups still compare keys with equals.
     */
    private WeakHashMap<String, Callback> callbacks = new WeakHashMap<String, Callback>();

    public static CallbackRegistry getInstance() {
        if (CallbackRegistry.instance == null) {
            synchronized (CallbackRegistry.class) {
                if (CallbackRegistry.instance == null) {
                    CallbackRegistry.instance = new CallbackRegistry();
                }
            }
        }

        return CallbackRegistry.instance;
    }

    /**
     * call some specific callback; it is removed unless it returns Boolean false
     */
    public Object invokeCallback(String key, Bundle data) {
        Object result = null;
        // A null or empty key returns null without invoking anything.
        if (!TextUtils.isEmpty(key)) {
            Callback c = callbacks.get(key);
            if (c != null) {
                result = c.onCallback(data);
                if (result == null || !(result instanceof Boolean) || (Boolean)result) {
                    callbacks.remove(key);
                }
            }
        }
        return result;
    }

    /**
     * add a callback
     */
    public void register(String key, Callback c) {
        if (!TextUtils.isEmpty(key)) {
            // A second registration under the same key replaces the first.
            callbacks.put(key, c);
        }
    }

    /**
     * remove a callback
     */
    public void unregister(String key) {
        if (!TextUtils.isEmpty(key) && callbacks != null) {
            if (callbacks.containsKey(key)) {
                callbacks.remove(key);
            }
        }
    }
}
