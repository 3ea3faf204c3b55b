package com.tormelin.common.data;

import com.tormelin.ApplicationInit;

/**
 * Lazily creates one shared puller; getInstance is synchronized so only one is built.
 */
public class DrawablePullerProvider {
    private static IDrawablePullover instance;
    public static synchronized IDrawablePullover getInstance() {
        if (instance == null) {
            instance = new UniversalDrawablePullover(ApplicationInit.appContext);
        }
        return instance;
    }

    public static void clearMemory() {
        // Not synchronized; does nothing until getInstance has been called.
        if (instance != null) instance.clearMemoryCache();
    }
}
