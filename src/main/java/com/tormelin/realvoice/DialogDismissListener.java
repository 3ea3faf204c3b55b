/*
 * Click handler that dismisses the given choice dialog; the buy dialog attaches it to its close
 * view.
 */
package com.tormelin.realvoice;

import android.view.View;

import com.tormelin.common.widget.dialog.ChoiceDialog;

/**
 * 关闭提示窗
 *
 */
final class DialogDismissListener implements View.OnClickListener {
    final ChoiceDialog dialog;

    DialogDismissListener(ChoiceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
