/*
 * Turns a long press on a list row into the fragment's operation dialog for the BookMarkItem held
 * in the row's view tag; returning true consumes the press even when the tag holds no bookmark, so
 * no click follows.
 */
package com.tormelin.favorite;

import android.view.View;
import android.widget.AdapterView;

import com.tormelin.favorite.items.BookMarkItem;

class ItemLongClickListener2 implements AdapterView.OnItemLongClickListener {
    final BookmarkFragment owner;

    ItemLongClickListener2(BookmarkFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        Object pdo = view.getTag();
        if (pdo != null && pdo instanceof BookMarkItem) {
            BookMarkItem item = (BookMarkItem) pdo;
            owner.showOperationDialog(2, item);
        }
        return true;
    }
}
