/*
 * Click listener holding the search activity; its onClick takes no action.
 */
package com.tormelin.zone.search;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {

    final SearchActivity activity;

    NoOpClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
