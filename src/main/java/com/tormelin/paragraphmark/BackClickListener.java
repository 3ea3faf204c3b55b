/*
 * Sends navigation-bar back clicks through the activity's onBackPressed, so the unsent-text
 * confirmation still applies.
 */
package com.tormelin.paragraphmark;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final ParagraphMarkActivity activity;

    BackClickListener(ParagraphMarkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
