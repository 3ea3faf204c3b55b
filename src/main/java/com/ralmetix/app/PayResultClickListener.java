package com.ralmetix.app;

import android.view.View;

/**
 * Calls the activity's setQuitResult method before closing it, so the result is set first.
 */
class PayResultClickListener implements View.OnClickListener {
    final PayResultActivity activity;

    PayResultClickListener(PayResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setQuitResult();
        activity.finish();
    }
}
