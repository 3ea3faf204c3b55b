/*
 * Closes the page through exit() straight away and skips any web history, unlike the left button's
 * handler.
 */
package com.tormelin.download.url;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final UnionProxyViewActivity activity;

    CloseClickListener(UnionProxyViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.exit();
    }
}
