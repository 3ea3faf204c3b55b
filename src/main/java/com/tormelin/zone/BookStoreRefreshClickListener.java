/*
 * Every click, whatever the view, just calls openMessageDetail on the bookstore activity.
 */
package com.tormelin.zone;

import android.view.View;

class BookStoreRefreshClickListener implements View.OnClickListener {

    final BookStoreActivity activity;

    BookStoreRefreshClickListener(BookStoreActivity bsa) {
        activity = bsa;
    }

    @Override
    public void onClick(View v) {
        activity.openMessageDetail();
    }
}
