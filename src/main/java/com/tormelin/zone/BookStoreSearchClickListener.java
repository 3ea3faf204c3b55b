/*
 * Each click starts SearchActivity from the bookstore activity with an explicit intent that
 * carries no extras; the clicked view is not looked at.
 */
package com.tormelin.zone;

import android.content.Intent;
import android.view.View;

import com.tormelin.zone.search.SearchActivity;

class BookStoreSearchClickListener implements View.OnClickListener {

    final BookStoreActivity activity;

    BookStoreSearchClickListener(BookStoreActivity bsa) {
        activity = bsa;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, SearchActivity.class);
        activity.startActivity(intent);
    }
}
