/*
 * Dialog callback bound to the voice and chapter index chosen before the dialog opened. Confirming
 * resumes or plays that voice from the saved position, then refreshes the UI controls and chapter
 * info. The other two buttons dismiss the dialog or schedule the cover task immediately.
 */
package com.tormelin.realvoice.service;

import android.app.Dialog;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.realvoice.VoiceDialogs;

class BuyDialogListener implements VoiceDialogs.DialogCallback {
    final VoiceManagerService service;
    final ProtocolData.Response_1009_VoiceInfo voiceInfo;
    final int index;

    BuyDialogListener(VoiceManagerService service, ProtocolData.Response_1009_VoiceInfo voiceInfo, int index) {
        this.service = service;
        this.voiceInfo = voiceInfo;
        this.index = index;
    }

    @Override
    public void onButton1(Dialog dialog) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }

    }

    @Override
    public void onButton2(Dialog dialog) {
        // The start position is the second element of the stored progress for the service's
        // current chapterIndex, read at click time, not for the index captured in this object.
        this.service.resumeOrPlay(this.voiceInfo, this.index, this.service.historyDb.getVoiceProgress(this.service.progressKey(), "" + this.service.chapterIndex)[1]);
        if (this.service.listener != null) {
            this.service.listener.setControlsEnabled(this.service.isFirstChapter(), this.service.isCurrentChapter());
            this.service.listener.setChapterInfo(this.service.chapterInfo);
        }

    }

    @Override
    public void onButton3(Dialog dialog) {
        this.service.scheduleCoverTask(0L);
    }
}
