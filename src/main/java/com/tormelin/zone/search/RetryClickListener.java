/*
 * Click handler that reloads the hot words by calling loadHotWords with true on the search
 * activity.
 */
package com.tormelin.zone.search;

import android.view.View;

class RetryClickListener implements View.OnClickListener {

    final SearchActivity activity;

    RetryClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadHotWords(true);
    }
}
