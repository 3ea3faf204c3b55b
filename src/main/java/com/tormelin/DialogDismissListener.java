/*
 * Dialog button listener that only dismisses the dialog, whichever button was pressed; the held
 * activity is never touched.
 */
package com.tormelin;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final BaseActivity activity;

    DialogDismissListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
