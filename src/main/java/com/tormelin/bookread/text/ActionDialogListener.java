/*
 * Handles a button press in a dialog opened with an action code. Code 457 starts listening through
 * a TtsListenPanel, creating it and storing it on the activity first if there is none. Code 458
 * resumes timer messages on an existing panel. Both codes hide the listen panel, and every path
 * except a failed listen start dismisses the dialog.
 */
package com.tormelin.bookread.text;

import android.content.DialogInterface;

import com.tormelin.tts.TtsListenPanel;

class ActionDialogListener implements DialogInterface.OnClickListener {
    final TextViewerActivity activity;
    final int actionCode;

    ActionDialogListener(TextViewerActivity activity, int actionCode) {
        this.activity = activity;
        this.actionCode = actionCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (actionCode) {
            case 457:
                // resolveAudioUrl is called before the new panel reads audioUrl, audioPath and
                // audioIndex from the activity.
                if (activity.bookStateHelper == null) {
                    activity.resolveAudioUrl();

                    activity.bookStateHelper = new TtsListenPanel(activity, activity.textDraw, activity.bookLoader, activity.audioUrl, activity.audioPath, activity.audioIndex);
                    activity.bookStateHelper.showListenPanel();
                    activity.bookStateHelper.refreshPlayer(false);
                }

                // In read mode 0 with a non-zero current line offset, the view is dragged by that
                // offset truncated to int before listening starts; an offset of 12.7 drags by 12.
                if ((activity.settingContent.getReadMode() == 0) && activity.textDraw.getCurrentLineOffset() != 0) {
                    float pct = activity.textDraw.getCurrentLineOffset();
                    activity.textDraw.dragByDelta((int) pct);
                }
                // If listening fails to start, the panel is released and the field cleared, so the
                // next press builds a new one; the early return leaves the dialog shown.
                if (!activity.bookStateHelper.toggleListen(false, false)) {
                    activity.bookStateHelper.releaseListen();
                    activity.bookStateHelper = null;
                    return;
                }
                activity.setScreen(0);
                activity.hideListenPanel();
                break;

            case 458:
                if (activity.bookStateHelper != null) {
                    activity.bookStateHelper.resumeTimerMessages();
                }
                activity.hideListenPanel();
                break;

            default:
                break;
        }
        dialog.dismiss();
    }
}
