/*
 * Holds the screens that listen for order answers under the instance lock; MessageRouter calls
 * notify for each order answer.
 */
package com.ralmetix.payment.notify;

import java.util.ArrayList;

/**
 * The screens that want the answers of pay orders; each listener is kept once however often it
 * is added.
 */
public class WxPayNotify {

    public interface WxPayListener {
        void onEvent(Object data);
    }

    private final ArrayList<WxPayListener> listeners = new ArrayList<WxPayListener>();

    public synchronized void addListener(WxPayListener listener) {
        // contains uses equals, so an equal listener is not added twice, and null is ignored.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(WxPayListener listener) {
        listeners.remove(listener);
    }

    public void notify(Object data) {
        ArrayList<WxPayListener> copy;
        synchronized (this) {
            // Listeners are called on a copy outside the lock, so one can add or remove listeners
            // during notify without a concurrent-modification error; a listener added during
            // notify misses the current event.
            copy = new ArrayList<WxPayListener>(listeners);
        }
        for (WxPayListener listener : copy) {
            listener.onEvent(data);
        }
    }
}
