/*
 * PayManager calls these three methods on any registered object that implements this interface.
 */
package com.ralmetix.listener;

/**
 * Told how a payment ended.
 */
public interface DialogListener {
    void onPaySuccess();

    void onPayCancel();

    void onPayFailed();
}
