/*
 * Forwards a tap on the confirm button to the presenter's onConfirm, which either closes the
 * sheet, buys the chapter or shows a dialog when there is no network.
 */
package com.tormelin.mvp.voiceBuy;

import android.view.View;

class  ConfirmClickListener implements View.OnClickListener {
    final VoiceBuyActivity activity;

     ConfirmClickListener(VoiceBuyActivity  voiceBuyActivity) {
        activity = voiceBuyActivity;
    }
    @Override
    public void onClick(View view) {
        ((VoiceBuyContract.VoicePresenter) activity.getPresenter()).onConfirm();
    }
}
