/*
 * Declares one no-argument callback; implementers get no page or URL, so any state they need is
 * their own.
 */
package com.ralmetix.core.callback;

/**
 * Told when a pay web page has loaded.
 */
public interface PageFinishedListener {
    void onPageFinished();
}
