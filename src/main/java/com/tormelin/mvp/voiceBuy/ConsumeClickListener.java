/*
 * Does nothing on click. Registering it makes the view clickable, so taps on it are handled there
 * instead of passing to the views beneath.
 */
package com.tormelin.mvp.voiceBuy;

import android.view.View;

class  ConsumeClickListener implements View.OnClickListener {
    final VoiceBuyActivity activity;

    ConsumeClickListener(VoiceBuyActivity  voiceBuyActivity) {
        activity = voiceBuyActivity;
    }
    @Override
    public void onClick(View view) {

    }
}
