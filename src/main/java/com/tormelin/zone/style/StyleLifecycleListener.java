/*
 * Declares five no-argument callbacks named start, resume, pause, stop and destroy.
 */
package com.tormelin.zone.style;

/**
 * StyleView生命周期监听
 */
public interface StyleLifecycleListener {
    void onStyleStart();

    void onStyleResume();

    void onStylePause();

    void onStyleStop();

    void onStyleDestroy();
}
