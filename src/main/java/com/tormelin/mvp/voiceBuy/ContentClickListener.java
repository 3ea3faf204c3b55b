/*
 * Forwards a tap on the content text to the presenter's dismiss, which shortens the slide-out to
 * 100 ms and finishes with RESULT_CANCELED.
 */
package com.tormelin.mvp.voiceBuy;

import android.view.View;

class  ContentClickListener implements View.OnClickListener {
    final VoiceBuyActivity activity;

    ContentClickListener(VoiceBuyActivity  voiceBuyActivity) {
        activity = voiceBuyActivity;
    }
    @Override
    public void onClick(View view) {
        ((VoiceBuyContract.VoicePresenter) activity.getPresenter()).dismiss();
    }
}
