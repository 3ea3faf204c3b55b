/*
 * Handles keyboard editor actions on the search field: the search action runs a search, and a few
 * other actions are swallowed.
 */
package com.tormelin.zone.search;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {

    final SearchActivity activity;

    SearchEditorActionListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning true tells the framework the action was consumed; any action id not listed
        // returns false and gets default handling.
        boolean handled = false;
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                activity.setInputText(activity.getEffectiveKeyword());
                activity.showSearchResult();
                handled = true;
                break;

            // These ids are consumed with no action, so Go, Next or an unspecified action neither
            // searches nor moves focus.
            case EditorInfo.IME_ACTION_UNSPECIFIED:
            case EditorInfo.IME_ACTION_GO:
            case EditorInfo.IME_ACTION_NEXT:
                handled = true;
                break;
        }
        return handled;
    }
}
