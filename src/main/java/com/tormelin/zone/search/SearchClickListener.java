/*
 * Click handler that triggers the search activity's showSearchResult each time its view is
 * clicked.
 */
package com.tormelin.zone.search;

import android.view.View;

class SearchClickListener implements View.OnClickListener {

    final SearchActivity activity;

    SearchClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showSearchResult();
    }
}
