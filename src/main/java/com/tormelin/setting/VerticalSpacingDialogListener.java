/*
 * Applies a line spacing choice. The dialog index plus one goes to both ReadSettings and the
 * preview, so index 0 means spacing 1. The label reads back the stored value, and any choice other
 * than index 20 (spacing 21) turns justification off before the dialog closes.
 */
package com.tormelin.setting;

import android.content.DialogInterface;

class VerticalSpacingDialogListener implements
        DialogInterface.OnClickListener {
    final SettingAll settings;

    VerticalSpacingDialogListener(SettingAll settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ReadSettings.getInstance().setLineSpacing(which + 1);
        settings.lineSpacingValue.setText(ReadSettings.getInstance()
                .getLineSpacing()
                + "");
        settings.demoPanel.setV_spacing(which + 1);
        settings.demoPanel.invalidate();
        if (which != 20) {
            ReadSettings.getInstance().setJustify(false);
        }
        dialog.dismiss();
    }
}
