/*
 * Holds the activity that launches the search; keywords that are null or empty are ignored, and
 * the others go into a bundle under "keyword".
 */
package com.tormelin.zone;

import android.os.Bundle;
import android.text.TextUtils;

import com.tormelin.AppConstants;
import com.tormelin.zone.ndaction.SearchBookNdAction;
import com.tormelin.zone.search.SearchHistoryHelper;

/** Opens the search page with the keyword received from a search action. */
class SearchListener implements com.tormelin.zone.ndaction.SearchBookNdAction.KeywordListener {
    final BookStoreActivity activity;

    SearchListener(BookStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onKeywordFound(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            Bundle bundle = new Bundle();
            // While AppConstants.pendingFlag is set, the keyword first goes through the shared
            // helper's convert.
            bundle.putString("keyword", AppConstants.pendingFlag ? BookStoreActivity.sharedHelper.convert(keyword) : keyword);
            SearchHistoryHelper.startSearch(activity, bundle);
        }
    }
}
