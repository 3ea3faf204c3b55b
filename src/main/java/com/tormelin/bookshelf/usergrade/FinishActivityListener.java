/*
 * Dialog button handler that finishes the activity whichever button index it receives, without
 * setting a result.
 */
package com.tormelin.bookshelf.usergrade;

import android.content.DialogInterface;

class FinishActivityListener implements DialogInterface.OnClickListener {
    final UserProvinceCicyActicivity activity;

    FinishActivityListener(UserProvinceCicyActicivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
