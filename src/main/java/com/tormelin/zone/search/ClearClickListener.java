/*
 * Click handler that empties the search activity's input by passing an empty string to
 * setInputText.
 */
package com.tormelin.zone.search;

import android.view.View;

class ClearClickListener implements View.OnClickListener {

    final SearchActivity activity;

    ClearClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setInputText("");
    }
}
