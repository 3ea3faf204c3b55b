/*
 * Answers every change event from a BookStoreLayout by calling SearchHistoryHelper.startSearch
 * with the bookstore activity and a null second argument.
 */
package com.tormelin.zone;

import com.tormelin.zone.search.SearchHistoryHelper;

class BookStoreLayoutListener implements BookStoreLayout.OnBookStoreListener {

    final BookStoreActivity activity;

    BookStoreLayoutListener(BookStoreActivity bsa) {
        activity = bsa;
    }

    @Override
    public void onChanged() {
        SearchHistoryHelper.startSearch(activity, null);
    }
}
