/*
 * Passes rotating hint words from SearchHintManager to the search activity's input field.
 */
package com.tormelin.zone.search;

class SearchActivityHintListener implements SearchHintManager.HintListener {
    final SearchActivity activity;

    SearchActivityHintListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onHintChanged(String hint, int index) {
        if (activity.searchInput != null) {
            // The hint is posted to the input view so setHint runs on that view's thread; the
            // index argument is not used.
            activity.searchInput.post(new SetHintTask(this, hint));
        }

    }
}
