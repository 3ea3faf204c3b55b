/*
 * Click handler that just finishes the SmsRechargeResultActivity it was built with.
 */
package com.ralmetix.app;

import android.view.View;

class SmsResultClickListener implements View.OnClickListener {
    final SmsRechargeResultActivity activity;

    SmsResultClickListener(SmsRechargeResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
