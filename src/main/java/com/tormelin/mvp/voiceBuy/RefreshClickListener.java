/*
 * Forwards a tap on the refresh view to the presenter's refresh, which repeats protocol request
 * 112 with the stored book id and chapter index.
 */
package com.tormelin.mvp.voiceBuy;

import android.view.View;

class  RefreshClickListener implements View.OnClickListener {
    final VoiceBuyActivity activity;

    RefreshClickListener(VoiceBuyActivity voiceBuyActivity) {
        activity = voiceBuyActivity;
    }
    @Override
    public void onClick(View v) {
        ((VoiceBuyContract.VoicePresenter) activity.getPresenter()).refresh();
    }
}
