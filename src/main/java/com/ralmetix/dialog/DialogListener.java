/*
 * PayManager calls these methods: opened on start, closed after success, cancelled on cancel.
 */
package com.ralmetix.dialog;

/**
 * Told when a payment opens, ends (closes) or is cancelled.
 */
public interface DialogListener {
    void onDialogOpened();

    void onDialogClosed();

    void onDialogCancelled();
}
