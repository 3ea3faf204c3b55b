/*
 * Click handler that closes the search screen by calling finish on the activity it was built with.
 */
package com.tormelin.zone.search;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final SearchActivity activity;

    CloseClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
