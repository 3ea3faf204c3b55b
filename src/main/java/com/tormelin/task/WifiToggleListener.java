/*
 * Flips the selected state of the dialog's option view on each click; UpdateButtonListener reads
 * that state to decide whether the attachment download starts.
 */
package com.tormelin.task;

import android.view.View;
import android.widget.TextView;

class WifiToggleListener implements View.OnClickListener {
    final TextView wifiView;

    final UpdateChecker checker;

    WifiToggleListener(UpdateChecker checker, TextView wifiView) {
        this.checker = checker;
        this.wifiView = wifiView;
    }

    @Override
    public void onClick(View v) {
        wifiView.setSelected(!wifiView.isSelected());
    }
}
