/*
 * Closes the image picker activity when its view is clicked.
 */
package com.tormelin.setting;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final ImagePickerActivity activity;

    FinishClickListener(ImagePickerActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.finish();
    }
}
