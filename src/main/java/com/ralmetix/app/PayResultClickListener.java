package com.ralmetix.app;

import android.view.View;

/**
 * Calls the activity's c method before closing it, so whatever c does happens first.
 */
class PayResultClickListener implements View.OnClickListener {
    final PayResultActivity activity;

    PayResultClickListener(PayResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.c();
        activity.finish();
    }
}
