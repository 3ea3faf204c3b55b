/*
 * Toggles one recommended book in the activity's shared selection list when its view is clicked.
 * It then switches the add-to-shelf button's background between its empty and has-selection
 * drawables.
 */
package com.tormelin.bookshelf;

import android.view.View;

import com.tormelin.R;
import com.tormelin.netprotocol.ProtocolData;

class BookSelectListener implements View.OnClickListener {
    final BookShelfActivity activity;
    final ProtocolData.Response_8002_Book book;

    BookSelectListener(BookShelfActivity activity, ProtocolData.Response_8002_Book book) {
        this.activity = activity;
        this.book = book;
    }

    @Override
    public void onClick(View view) {
        // remove returns true only if the book was already selected, so one call both tests and
        // deselects. A later click adds the book back.
        if (activity.recommendedBooks.remove(book)) {
            view.setSelected(false);
        } else {
            activity.recommendedBooks.add(book);
            view.setSelected(true);
        }

        // The background follows the list size after the toggle: zero selected books gives the
        // plain drawable, and one or more gives the selector.
        if (activity.recommendedBooks.size() == 0) {
            activity.findViewById(R.id.add_to_shelf).setBackgroundResource(R.drawable.add_to_bookshelf);
        } else {
            activity.findViewById(R.id.add_to_shelf).setBackgroundResource(R.drawable.add_to_shelf_selctor);
        }
    }
}
