/*
 * Handles the confirm button of the password dialog: a missing parser or rejected password shows
 * the dialog again with the same saved state, while an accepted one opens the document, attaches
 * the bookmark panel to the immersive helper if there is one, and runs the activity's onResume
 * directly.
 */
package com.tormelin.bookread.pdf.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

class PasswordConfirmListener implements DialogInterface.OnClickListener {
    final PdfViewActivity activity;
    final Bundle state;

    PasswordConfirmListener(PdfViewActivity activity, Bundle state) {
        this.activity = activity;
        this.state = state;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        if (this.activity.pdfParser == null || !this.activity.pdfParser.authenticatePassword(this.activity.passwordEdit.getText().toString())) {
            this.activity.showPasswordDialog(this.state);
            return;
        }
        this.activity.initDocument(this.state);
        if (this.activity.immersiveHelper != null) {
            this.activity.immersiveHelper.attachViews(new View[]{this.activity.bookmarkPanel});
        }
        this.activity.onResume();
    }
}
