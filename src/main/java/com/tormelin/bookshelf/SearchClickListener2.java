/*
 * Click handler that opens SearchActivity from the shelf, but only when the hasDelegateFlags check
 * on the clicked view passes; otherwise the click is ignored.
 */
package com.tormelin.bookshelf;

import android.content.Intent;
import android.view.View;

import com.tormelin.util.AppUtil;
import com.tormelin.zone.search.SearchActivity;

class SearchClickListener2 implements View.OnClickListener {
    final BookShelfActivity activity;

    SearchClickListener2(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (AppUtil.hasDelegateFlags(v.hashCode(), 2000)) {
            Intent intent = new Intent(activity, SearchActivity.class);
            activity.startActivity(intent);
        }
    }
}
