/*
 * Performs the same selection toggle as the plain book listener, but sets the selected state on a
 * bound ImageView instead of the clicked view. The listener can therefore sit on a larger view
 * while the image shows the mark.
 */
package com.tormelin.bookshelf;

import android.view.View;
import android.widget.ImageView;

import com.tormelin.R;
import com.tormelin.netprotocol.ProtocolData;

class BookSelectWithViewListener implements View.OnClickListener {
    final BookShelfActivity activity;
    final ProtocolData.Response_8002_Book book;
    final ImageView view;

    BookSelectWithViewListener(BookShelfActivity activity,
                               ProtocolData.Response_8002_Book book, ImageView view) {
        this.activity = activity;
        this.book = book;
        this.view = view;
    }

    @Override
    public void onClick(View clicked) {
        // Membership in recommendedBooks is the source of truth. A successful removal means the
        // book was selected; otherwise it is appended and marked.
        if (activity.recommendedBooks.remove(this.book)) {
            this.view.setSelected(false);
        } else {
            activity.recommendedBooks.add(this.book);
            this.view.setSelected(true);
        }

        // After each toggle the add-to-shelf button is restyled from the count, so emptying the
        // list restores the plain background.
        if (activity.recommendedBooks.size() == 0) {
            activity.findViewById(R.id.add_to_shelf).setBackgroundResource(
                    R.drawable.add_to_bookshelf);
        } else {
            activity.findViewById(R.id.add_to_shelf).setBackgroundResource(
                    R.drawable.add_to_shelf_selctor);
        }
    }
}
