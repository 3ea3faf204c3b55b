/*
 * Applies a horizontal spacing choice: the dialog index is used directly as the word spacing on
 * the preview and in ReadSettings. Any choice other than index 1 turns justification off before
 * the dialog closes.
 */
package com.tormelin.setting;

import android.content.DialogInterface;

class HorizontalSpacingDialogListener implements
        DialogInterface.OnClickListener {
    final SettingAll settings;

    HorizontalSpacingDialogListener(SettingAll settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        settings.demoPanel.setH_spacing(which);
        settings.demoPanel.invalidate();
        ReadSettings.getInstance().setWordSpacing(which);
        // The label reads the value back from ReadSettings, so it shows what was stored rather
        // than the raw index.
        settings.fontSpacingValue.setText(ReadSettings.getInstance().getWordSpacing() + "");
        if (which != 1) {
            ReadSettings.getInstance().setJustify(false);
        }
        dialog.dismiss();
    }
}
