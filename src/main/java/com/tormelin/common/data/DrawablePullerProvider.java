/*
 * Keeps one lazily created, process-wide image puller built from the application context. Creation
 * and release are synchronized on the class. Release frees the puller's resources, destroys it and
 * clears the field, so the next getInstance builds a new one; getPuller simply delegates to
 * getInstance.
 */
package com.tormelin.common.data;

import com.tormelin.ApplicationInit;

public class DrawablePullerProvider {
    private static IDrawablePullover instance;
    public static synchronized IDrawablePullover getInstance() {
        if (instance == null) {
            instance = new UniversalDrawablePullover(ApplicationInit.appContext);
        }
        return instance;
    }

    public static IDrawablePullover getPuller() {
        return getInstance();
    }

    /** 退出应用时释放共享的图片加载器 */
    public static synchronized void release() {
        if (instance != null) {
            instance.releaseResource();
            instance.destroy();
            instance = null;
        }
    }

    public static void clearMemory() {
        if (instance != null) instance.clearMemoryCache();
    }
}
