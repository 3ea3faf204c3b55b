/*
 * Click handler that hides the soft keyboard on the search input, then asks the activity's message
 * handler to deliver message 10000 after 150 ms.
 */
package com.tormelin.zone.search;

import android.view.View;

import com.tormelin.util.AppUtil;

class KeywordDelayClickListener implements View.OnClickListener {

    final SearchActivity activity;

    KeywordDelayClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtil.hideKeyboard(activity.searchInput);
        // With no handler yet, the click only hides the keyboard and no message is queued.
        if (activity.messageHandler != null) {
            activity.messageHandler.sendEmptyMessageDelayed(10000, 150);
        }
    }
}
