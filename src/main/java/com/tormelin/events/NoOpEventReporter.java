/*
 * Implements EventReporter with empty bodies, so initialization and each report call do nothing
 * and return at once.
 */
package com.tormelin.events;

import android.content.Context;

import java.util.Map;

public class NoOpEventReporter implements EventReporter {

    @Override
    public void init(Context context) {

    }

    @Override
    public void reportEvent(String k) {

    }

    @Override
    public void reportEvent(String k, String v) {

    }

    @Override
    public void reportEvent(String k, Map<String, String> kv) {

    }
}
