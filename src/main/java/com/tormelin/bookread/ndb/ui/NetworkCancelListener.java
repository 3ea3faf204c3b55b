/*
 * Reports false to the listener when the network confirmation dialog is cancelled rather than
 * answered with a button, so the caller still gets a result.
 */
package com.tormelin.bookread.ndb.ui;

import android.content.DialogInterface;

import com.tormelin.changdulib.parser.ndb.LayerListener;

final class NetworkCancelListener implements DialogInterface.OnCancelListener {
    final LayerListener listener;

    NetworkCancelListener(LayerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        listener.onResult(Boolean.valueOf(false));
    }
}
