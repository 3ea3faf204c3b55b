/*
 * Closes the picture viewer activity when the view it is attached to is clicked.
 */
package com.tormelin.common;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final ViewPictureActivity activity;

    FinishClickListener(ViewPictureActivity act) { super(); this.activity = act; }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
