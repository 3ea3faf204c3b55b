/*
 * Finishes the activity when the container around the sheet is tapped; once initViews has run,
 * this starts the slide-out animation.
 */
package com.tormelin.mvp.voiceBuy;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final VoiceBuyActivity activity;

    CloseClickListener(VoiceBuyActivity voiceBuyActivity) {
        activity = voiceBuyActivity;
    }
    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
