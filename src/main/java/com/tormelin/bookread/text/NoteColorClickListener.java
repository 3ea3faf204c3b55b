/*
 * Opens a single-choice dialog for picking a note colour. It closes the edit popup, preselects the
 * current note's colour, and hands the selection, the cancel and the negative button to three
 * listeners. Each listener gets this object back, so they reach the handler through its field. The
 * reader view's popup flag stays set until one of those listeners clears it.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.R;
import com.tormelin.common.widget.dialog.ChoiceDialog;

// 笔记编辑颜色按钮点击事件
class NoteColorClickListener implements View.OnClickListener {

    final TextViewerMessageHandler messageHandler;

    NoteColorClickListener(TextViewerMessageHandler handler) {
        this.messageHandler = handler;
    }

    @Override
    public void onClick(View v) {
        messageHandler.activity.popupWindow.dismiss();
        // Index 0 is preselected when no note is current; otherwise the note's stored colour value
        // is used directly as the item index.
        int selectedIndex = 0;
        if (messageHandler.activity.textDraw.getCurNoteBean() != null)
            selectedIndex = messageHandler.activity.textDraw.getCurNoteBean().getColor();
        new ChoiceDialog.ChoiceDialogBuilder(messageHandler.activity)
                .setTitle(R.string.note_color)
                .setSingleChoiceItems(R.array.list_note_color_label, selectedIndex, new NoteColorSelectListener(this))
                .setOnCancelListener(new NoteColorDialogCancelListener(this))
                .setNegativeButton(R.string.cancel, new NoteColorDialogConfirmListener(this))
                .create()
                .show();
    }
}
