/*
 * Handles a tap in a string single-choice dialog: it stores the tapped index under "index",
 * reports choices[item] as the result, then cancels the dialog, so item must index the same array
 * the dialog shows.
 */
package com.tormelin.bookread.ndb.ui;

import android.content.DialogInterface;

import com.tormelin.changdulib.parser.ndb.LayerListener;

final class ChoiceStringClickListener implements DialogInterface.OnClickListener {
    final LayerListener listener;
    final String[] choices;

    ChoiceStringClickListener(LayerListener listener, String[] choices) {
        this.listener = listener;
        this.choices = choices;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        listener.setParam("index", Integer.valueOf(item));
        listener.onResult((Object) choices[item]);
        dialog.cancel();
    }
}
