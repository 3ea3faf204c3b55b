/*
 * Routes a tap on a list row to BookmarkFragment.onBookmarkSelected, which opens that bookmark; a
 * row whose view tag is not a BookMarkItem is ignored.
 */
package com.tormelin.favorite;

import android.view.View;
import android.widget.AdapterView;

import com.tormelin.favorite.items.BookMarkItem;

class ItemClickListener2 implements AdapterView.OnItemClickListener {
    final BookmarkFragment owner;

    ItemClickListener2(BookmarkFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Object pdo = view.getTag();
        if (pdo != null && pdo instanceof BookMarkItem) {
            BookMarkItem item = (BookMarkItem) pdo;
            owner.onBookmarkSelected(item);
        }
    }
}
