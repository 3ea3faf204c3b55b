/*
 * Implementers write onPayFail, and the default onPayFailed forwards to it, so PayManager's
 * failure call reaches them.
 */
package com.ralmetix.event;

/**
 * Told how a payment ended, failure coming as onPayFail.
 */
public interface DialogListener extends com.ralmetix.listener.DialogListener {
    void onPayFail();

    @Override
    default void onPayFailed() {
        onPayFail();
    }
}
