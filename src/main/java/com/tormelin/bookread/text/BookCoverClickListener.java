/*
 * Click handler for one cover on a pager page; it forwards the click to the adapter's item
 * listener with the book's absolute index.
 */
package com.tormelin.bookread.text;

import android.view.View;

class BookCoverClickListener implements View.OnClickListener {

    final BookCoverPagerAdapter adapter;
    final View view;
    final int position;

    BookCoverClickListener(BookCoverPagerAdapter adapter, View view, int position) {
        this.adapter = adapter;
        this.view = view;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.itemClickListener != null) {
            // The listener is read at click time, so one set later still receives clicks. Parent
            // is null and id is 0 because no AdapterView is involved.
            adapter.itemClickListener.onItemClick(null, view, position, 0L);
        }
    }
}
