/*
 * Handles a tap in an integer single-choice dialog: it stores the tapped index under the param
 * "index", reports that same index as the result, then cancels the dialog.
 */
package com.tormelin.bookread.ndb.ui;

import android.content.DialogInterface;

import com.tormelin.changdulib.parser.ndb.LayerListener;

final class ChoiceIntClickListener implements DialogInterface.OnClickListener {
    final LayerListener listener;

    ChoiceIntClickListener(LayerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        listener.setParam("index", Integer.valueOf(item));
        listener.onResult(Integer.valueOf(item));
        dialog.cancel();
    }
}
