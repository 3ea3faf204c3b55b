/*
 * Click listener that keeps a reference to an AboutActivity but takes no action when clicked.
 */
package com.tormelin;

import android.view.View;

class AboutClickListener2 implements View.OnClickListener {

    final AboutActivity activity;

    AboutClickListener2(AboutActivity activity) {
        this.activity = activity;
    }

    // Intentionally does nothing.
    public void onClick(View v) {
    }

}
