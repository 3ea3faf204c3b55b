/*
 * Toggles the expanded state of its SearchResultAdapter on every click, whichever view was
 * clicked.
 */
package com.tormelin.zone.search;

import android.view.View;

class SearchViewClickListener implements View.OnClickListener{
    final SearchResultAdapter owner;

    SearchViewClickListener(SearchResultAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.toggleExpand();

    }
}
