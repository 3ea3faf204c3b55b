/*
 * Dialog button handler that hides the soft keyboard for the given edit field, when there is one,
 * and then dismisses the dialog.
 */
package com.tormelin.common.content;

import android.content.DialogInterface;
import android.widget.EditText;

import com.tormelin.util.AppUtil;

class TextClearListener implements DialogInterface.OnClickListener {
    final PageJumpClickListener parent;
    final EditText editText;

    TextClearListener(PageJumpClickListener parent, EditText text) {
        this.parent = parent;
        this.editText = text;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (editText != null)
            AppUtil.hideKeyboard(editText);
        dialog.dismiss();
    }
}
