/*
 * Dialog button listener that finishes the activity it was given on any click, ignoring which
 * dialog and button sent it.
 */
package com.tormelin.bookread.ndb.ui;

import android.app.Activity;
import android.content.DialogInterface;

final class FinishActivityListener implements DialogInterface.OnClickListener {
    final Activity activity;

    FinishActivityListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        activity.finish();
    }
}
