/*
 * A click handler that takes no action when its view is clicked.
 */
package com.tormelin.common;

import android.view.View;

class BrightnessEmptyClickListener implements View.OnClickListener {
    final BrightnessRegulator regulator;

    BrightnessEmptyClickListener(BrightnessRegulator regulator) {
        super();
        this.regulator = regulator;
    }

    @Override
    public void onClick(View v) {
    }
}
