/*
 * Runs the action string stored as the clicked view's tag through the activity's executeNdAction;
 * showExplain sets that tag.
 */
package com.tormelin.mvp.voiceBuy;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final VoiceBuyActivity activity;

    ActionClickListener(VoiceBuyActivity voiceBuyActivity) {
        activity = voiceBuyActivity;
    }
    @Override
    public void onClick(View v) {
        activity.executeNdAction((String) v.getTag());
    }
}
