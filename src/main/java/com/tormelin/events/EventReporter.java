package com.tormelin.events;

import android.content.Context;

import java.util.Map;

/** A simple report interface of the event */
public interface EventReporter {
    /** Perform the initialization of the event reporter. */
    void init(final Context context);

    /**
     * Report an event.
     *
     * @param k the event.
     */
    void reportEvent(final String k);

    /**
     * Report an event.
     *
     * @param k the event.
     * @param v the value associated to the event.
     */
    void reportEvent(final String k, final String v);

    /**
     * Report an event.
     *
     * @param k the event.
     * @param kv a {@link Map} object with the key-values of the event.
     */
    void reportEvent(final String k, final Map<String, String> kv);
}
