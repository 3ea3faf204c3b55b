/*
 * Process-wide event reporter that forwards events to Analytics and holds the one Context taken at
 * init. Reports made before init are dropped, since every report method checks the stored context
 * first.
 */
package com.tormelin.events;

import android.content.Context;

import com.tormelin.Analytics;

import java.util.Map;

/**
 * 统一的事件上报入口，交给统计模块(Analytics)处理
 */
public class EventManager implements EventReporter {

    private static final EventManager instance = new EventManager();

    private Context context;

    public static EventManager getInstance() {
        return instance;
    }

    private EventManager() {
    }

    @Override
    public void init(Context context) {
        // The application context is preferred so the singleton does not hold on to an activity;
        // the given context is kept only when it has none.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Analytics.initTracking(this.context);
    }

    @Override
    public void reportEvent(String k) {
        if (context != null) {
            Analytics.trackEvent(context, k);
        }
    }

    @Override
    public void reportEvent(String k, String v) {
        if (context != null) {
            Analytics.trackEventValue(context, k, v);
        }
    }

    @Override
    public void reportEvent(String k, Map<String, String> kv) {
        if (context != null) {
            Analytics.trackEventParams(context, k, kv);
        }
    }
}
