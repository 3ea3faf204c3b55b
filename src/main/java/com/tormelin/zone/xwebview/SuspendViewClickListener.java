/*
 * Toggles the clicked view's selected state on each click, so a second click undoes the first.
 */
package com.tormelin.zone.xwebview;

import android.view.View;

class SuspendViewClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        view.setSelected(!view.isSelected());
    }

    final XBrowserActivity activity;

    SuspendViewClickListener(XBrowserActivity activity) {

        this.activity = activity;
    }
}
