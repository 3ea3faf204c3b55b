/*
 * On click, clears the stored search history and then refreshes the search activity's history list
 * and history word view from the emptied store.
 */
package com.tormelin.zone.search;

import android.view.View;

class SearchActionClickListener implements View.OnClickListener{
    final SearchActivity activity;

    SearchActionClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SearchHistoryHelper.clearHistory();
        if (activity.historyAdapter != null) {
            // padList with null builds a list of pageSize blank rows, so the list still shows
            // pageSize rows after clearing.
            activity.historyAdapter.setHistory(SearchHistoryHelper.padList(null, activity.pageSize));
            activity.historyAdapter.notifyDataSetChanged();
        }
        activity.searchViews.setHistoryWords(SearchHistoryHelper.getHistory(""));
    }
}
