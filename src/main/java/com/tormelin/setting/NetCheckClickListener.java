/*
 * While a check is running, a click sends the trace text as feedback and posts message 4 to mark
 * the check stopped. At other times clicks do nothing.
 */
package com.tormelin.setting;

import android.view.View;

class NetCheckClickListener implements View.OnClickListener {
    final NetCheckActivity activity;

    NetCheckClickListener(NetCheckActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if(this.activity.running) {
            this.activity.sendFeedback(this.activity.traceView.getText().toString());
            this.activity.handler.sendEmptyMessage(4);
        }

    }
}
