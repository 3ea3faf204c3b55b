/*
 * Keeps one process-wide Android Context in a static field. setContext fills it, or the first
 * getContext call fetches it from ContextProvider.
 */
package com.ralmetix.util;

import android.content.Context;

import com.ralmetix.delegate.ContextHolder;
import com.ralmetix.core.ContextProvider;

public class AppContext {
    private static AppContext instance = null;
    private static Context context;

    public AppContext() {
    }

    public static AppContext getInstance() {
        return instance;
    }

    public static Context getContext() {
        if (context == null) {
            ContextHolder ch = new ContextHolder();
            // The provider is expected to put the context into the holder's extra field. If it
            // stays null, null is returned and the lookup is tried again on the next call.
            ContextProvider.INSTANCE.report(1, 10007, ch);
            if (ch.extra != null) {
                context = (Context)ch.extra;
            }

            return context;
        } else {
            return context;
        }
    }

    public static void setContext(Context context) {
        AppContext.context = context;
    }
}
