/*
 * Click listener that finishes the CustomActivity it was built with, closing that screen on any
 * click.
 */
package com.tormelin;

import android.view.View;

class CloseListener implements View.OnClickListener {

    final CustomActivity activity;

    CloseListener(CustomActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.finish();
    }

}
